/*
 * Resolves the sign-in screen's views into one typed holder. inflate creates the layout and hands
 * it to bind. bind looks up the logo, the support icons, the reason text, the sign-in and retry
 * buttons, and one LoginFlowStep per stage.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import pl.edu.velvaro.mobilny.login.LoginFlowStep
import pl.poznan.ue.mobilny.R

/**
 * Binding of activity_login.xml: the sign-in button, the six steps of the sign-in flow and the
 * support icons.
 */
class ActivityLoginBinding(
    val root: ScrollView,
    val appLogo: ImageView,
    val envelope: ImageView,
    val bug: ImageView,
    val loginReason: TextView,
    val textViewLogin: Button,
    val flowGroup: LinearLayout,
    val stepConnection: LoginFlowStep,
    val stepConnectionApi: LoginFlowStep,
    val stepRetrievingInitialToken: LoginFlowStep,
    val stepLaunchingBrowser: LoginFlowStep,
    val stepRetrievingSession: LoginFlowStep,
    val stepLoadingUserData: LoginFlowStep,
    val retry: Button
) {
    companion object {
        /**
         * Unlike the other inflate methods, this one has defaults, so inflate(inflater) gives a
         * detached view; the inflater never attaches, and addView runs only when attachToParent is
         * true and parent is non-null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityLoginBinding {
            val root = inflater.inflate(R.layout.activity_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Argument order must match the constructor: the six steps are positional LoginFlowStep
         * values, so swapping two lookups would bind the wrong stage without any error.
         */
        @JvmStatic
        fun bind(view: View) = ActivityLoginBinding(
            view as ScrollView,
            view.findViewById(R.id.appLogo),
            view.findViewById(R.id.envelope),
            view.findViewById(R.id.bug),
            view.findViewById(R.id.loginReason),
            view.findViewById(R.id.textViewLogin),
            view.findViewById(R.id.flowGroup),
            view.findViewById(R.id.stepConnection),
            view.findViewById(R.id.stepConnectionApi),
            view.findViewById(R.id.stepRetrievingInitialToken),
            view.findViewById(R.id.stepLaunchingBrowser),
            view.findViewById(R.id.stepRetrievingSession),
            view.findViewById(R.id.stepLoadingUserData),
            view.findViewById(R.id.retry)
        )
    }
}
