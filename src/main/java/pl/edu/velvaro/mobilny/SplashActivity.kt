/*
 * Splash screen that inflates its layout, checks that the logo and debug-build views exist and
 * builds ActivitySplashBinding from them by hand. It then wires the logo click and launches
 * SplashInitCoroutine in the activity's lifecycle scope. If either view is missing, onCreate
 * throws a NullPointerException that names the missing resource.
 */
package pl.edu.velvaro.mobilny

import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBindings
import app.base.BaseActivity
import app.common.ClickDispatcher
import app.common.SplashInitCoroutine
import databinding.ActivitySplashBinding
import kotlinx.coroutines.launch
import pl.poznan.ue.mobilny.R

class SplashActivity : BaseActivity() {

    lateinit var binding: ActivitySplashBinding
    lateinit var preferences: SharedPreferences

    var retryCount = 0
    var initialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so preferences is already initialized while the base
        // class's onCreate runs.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this)
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        // Holds the id currently being looked up, so the exception message names whichever view
        // was not found.
        var missingId: Int
        missingId = R.id.app_logo
        val appLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.app_logo)
        if (appLogo != null) {
            missingId = R.id.debugBuild
            val debugBuild = ViewBindings.findChildViewById<TextView>(view, R.id.debugBuild)
            if (debugBuild != null) {
                // The cast throws a ClassCastException if the layout root is not a
                // NestedScrollView.
                val root = view as NestedScrollView
                binding = ActivitySplashBinding(root, appLogo, debugBuild)
                setContentView(root)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

                appLogo.setOnClickListener(ClickDispatcher(this, 0))
                // Running in lifecycleScope ties the coroutine to the activity, so it is cancelled
                // when the activity is destroyed, and the coroutine's scope is passed into run.
                lifecycleScope.launch {
                    SplashInitCoroutine(this@SplashActivity).run(this)
                }
            } else
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        } else
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
