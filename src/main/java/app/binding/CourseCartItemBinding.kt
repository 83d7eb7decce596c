/*
 * Inflates or wraps one registration-cart course row and exposes its twelve child views, from the
 * click overlay and status icon to the pin and register actions. inflate always goes through bind,
 * so both entry points apply the same FrameLayout cast and lookups. There is no parent-less
 * overload, so callers must pass a parent or null explicitly.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of course_cart_item.xml: one course of the registration cart.
 */
class CourseCartItemBinding(
    val root: FrameLayout,
    val clickableOverlay: View,
    val statusRegisterImage: ImageView,
    val textViewCourseName: TextView,
    val textViewCourseCode: TextView,
    val textViewRegistrationStatus: TextView,
    val registrationLimitGroup: LinearLayout,
    val textViewRegistrationLimit: TextView,
    val divider4: View,
    val textViewChooseNumber: TextView,
    val chooseNumber: TextView,
    val actionPinToProgrammeImage: ImageView,
    val actionRegisterImage: ImageView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CourseCartItemBinding {
            // Inflating against parent without attaching gives the row layout params fitted to
            // that parent, and the manual addView then attaches the row only when asked.
            val root = inflater.inflate(R.layout.course_cart_item, parent, false)
            // If attachToParent is true but parent is null, the safe call skips attaching and the
            // row comes back detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = CourseCartItemBinding(
            view as FrameLayout,
            view.findViewById(R.id.clickableOverlay),
            view.findViewById(R.id.statusRegisterImage),
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewCourseCode),
            view.findViewById(R.id.textViewRegistrationStatus),
            view.findViewById(R.id.registrationLimitGroup),
            view.findViewById(R.id.textViewRegistrationLimit),
            view.findViewById(R.id.divider4),
            view.findViewById(R.id.textViewChooseNumber),
            view.findViewById(R.id.chooseNumber),
            view.findViewById(R.id.actionPinToProgrammeImage),
            view.findViewById(R.id.actionRegisterImage)
        )
    }
}
