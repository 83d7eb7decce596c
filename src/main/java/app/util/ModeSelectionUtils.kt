/*
 * Turns a dialog-hosted view's one-shot result callback into a suspending call, so a coroutine can
 * wait for the user's choice.
 */
package app.util

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ModeSelectionUtils {
    /**
     * Shows [view] in a dialog and suspends until it reports a result; dismissing the dialog
     * resolves to null. runCatching covers the continuation already resumed by the result.
     */
    suspend fun <T> selectMode(view: ResultListenerSource<T>, context: Context): T? =
        suspendCoroutine { cont ->
            val dialog = AlertDialog.Builder(context)
                .setView(view as View)
                .setOnDismissListener { runCatching { cont.resume(null) } }
                .create()
            // The result resumes before the dismiss, so the dismiss listener's resume(null) comes
            // second and fails, and the caller receives the result rather than null.
            view.setOnResultListener {
                runCatching { cont.resume(it) }
                dialog.dismiss()
            }
            dialog.show()
        }
}
