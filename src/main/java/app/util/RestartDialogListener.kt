/*
 * Dialog button listener that relaunches the splash activity whichever button was pressed.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import pl.edu.velvaro.mobilny.SplashActivity

/**
 * Restarts the app from the splash screen, in a new task, so settings read at start apply.
 * [kind] 1 is the restart asked for by the settings screen, the only kind there is.
 */
class RestartDialogListener(private val context: Context, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops the activities of
        // the current task so the app starts over.
        context.startActivity(Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
