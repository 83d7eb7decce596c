package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView

/**
 * Binding of activity_splash.xml; SplashActivity looks its views up itself.
 */
class ActivitySplashBinding(
    val root: NestedScrollView,
    val appLogo: ImageView,
    val debugBuild: TextView
)
