/*
 * Displays a login code and its operation title, both passed as intent extras, above a bar that
 * shows how much of the code's validity window is left. onCreate reads the extras and views and
 * sizes the toolbar. onStart starts a timer that posts a TimerViewUpdater to the UI thread every
 * 500 ms, and onStop cancels it, so the bar updates only between those two calls. issuedAt and
 * validUntil are read by the updater as epoch seconds.
 */
package pl.edu.velvaro.mobilny

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import app.base.BaseActivity
import app.util.UiUtils
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import pl.poznan.ue.mobilny.R

class NewLoginCodeActivity : BaseActivity() {

    lateinit var code: String
    lateinit var codeTitle: String
    var issuedAt: Int = 0
    var validUntil: Int = 0

    lateinit var codeValueTextView: TextView
    lateinit var operationTitleTextView: TextView
    lateinit var timerWrapView: FrameLayout
    lateinit var timerView: View

    lateinit var timer: Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.activity_login_code)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.login_code_title)
        delegate.setSupportActionBar(toolbar)
        val appBarLayout = findViewById<AppBarLayout>(R.id.layoutAppBar)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
        // The cast to CoordinatorLayout.LayoutParams and the drag behaviour are applied only when
        // the app bar already has layout params.
        if (appBarLayout.layoutParams != null) {
            val appBarLayoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val appBarLayoutBehaviour = AppBarLayout.Behavior()
            appBarLayoutBehaviour.setDragCallback(AppBarOffsetListener())
            appBarLayoutParams.behavior = appBarLayoutBehaviour
        }
        val mainAppBarLayout = findViewById<AppBarLayout>(R.id.layoutAppBar)
        val toolbarBackgroundPicture = findViewById<ImageView>(R.id.toolbar_background_picture)
        // The toolbar sits under the translucent status bar, so it is made taller and padded by its height
        val layoutParams = toolbar.layoutParams as FrameLayout.LayoutParams
        val styledAttributes = obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        // Falls back to -1 if the theme does not define actionBarSize, and the attribute array is
        // recycled as soon as the value is read.
        val actionBarHeight = styledAttributes.getDimensionPixelSize(0, -1).also { styledAttributes.recycle() }
        // For example, a 56 px action bar and a 24 px status bar give a toolbar 80 px tall.
        layoutParams.height = actionBarHeight.plus(UiUtils.getStatusBarHeight(this))
        toolbar.layoutParams = layoutParams
        toolbar.requestLayout()
        // The background picture receives the same params object, so it takes the same height as
        // the toolbar.
        toolbarBackgroundPicture.layoutParams = layoutParams
        mainAppBarLayout.requestLayout()
        // Top padding equal to the status bar height keeps the toolbar content below the
        // translucent status bar.
        toolbar.setPadding(0, UiUtils.getStatusBarHeight(this), 0, 0)
        code = intent?.extras?.getString("CODE") ?: ""
        codeTitle = intent?.extras?.getString("CODE_TITLE") ?: ""
        // A missing extra leaves the time at 0.
        issuedAt = intent?.extras?.getInt("CODE_ISSUED", 0) ?: 0
        validUntil = intent?.extras?.getInt("CODE_VALID_UNTIL", 0) ?: 0

        codeValueTextView = findViewById(R.id.codeValueTextView)
        operationTitleTextView = findViewById(R.id.operationTitleTextView)
        timerWrapView = findViewById(R.id.timerWrapView)
        timerView = findViewById(R.id.timerView)

        codeValueTextView.text = code
        operationTitleTextView.text = codeTitle

        // The bar is hidden only when both times are 0, and if either one is set it stays visible.
        timerWrapView.visibility = if (issuedAt == 0 && validUntil == 0) View.GONE else View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // The first run is immediate and later runs follow every 500 ms on a non-daemon thread,
        // which only posts the update, because views may be changed only on the UI thread.
        timer = fixedRateTimer("refresh", false, 0L, 500L) {
            runOnUiThread(TimerViewUpdater(this@NewLoginCodeActivity))
        }
    }

    override fun onStop() {
        super.onStop()
        // A cancelled Timer cannot be rescheduled, so each onStart creates a new one.
        timer.cancel()
    }
}
