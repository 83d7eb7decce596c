/*
 * Asks for runtime permissions through a fragment that has no view and turns the system's answer
 * into a PermissionResult. The caller sets permissionNames, shows the fragment, then suspends in
 * awaitResult until onRequestPermissionsResult completes the deferred value and the fragment
 * removes itself.
 */
package app.permissions

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.CompletableDeferred

/**
 * A fragment with no view that asks the system for [permissionNames] when it is shown and hands
 * the answer to [awaitResult].
 */
class PermissionRequestDialogFragment : DialogFragment() {
    /**
     * Must be set before the fragment is created, because onCreate requests exactly these names.
     */
    var permissionNames: Array<String> = emptyArray()
    private val result = CompletableDeferred<PermissionResult>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // showsDialog false keeps the dialog fragment from showing any window.
        showsDialog = false
        // Keeping the instance across configuration changes keeps the same deferred result, so a
        // caller waiting on it still gets the answer after a rotation.
        @Suppress("DEPRECATION")
        retainInstance = true
        @Suppress("DEPRECATION")
        requestPermissions(permissionNames, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Finds the first permission without a grant. A missing grant entry counts as a denial:
        // with [CAMERA, RECORD_AUDIO] and grants [GRANTED, DENIED], denied is RECORD_AUDIO.
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }.firstOrNull()
        result.complete(when {
            // Granted needs a non-empty answer. An empty answer leads to PermanentlyDenied,
            // carrying the first requested name or an empty string.
            denied == null && permissions.isNotEmpty() -> PermissionResult.Granted
            // When the system would show a rationale, the denial can be asked again. Otherwise it
            // is treated as permanent.
            denied != null && shouldShowRequestPermissionRationale(denied) -> PermissionResult.Denied.ShowRationale(denied)
            else -> PermissionResult.Denied.PermanentlyDenied(denied ?: permissionNames.firstOrNull().orEmpty())
        })
        // Completing first means awaitResult resumes even when this fragment's state is already
        // saved, and dismissing with state loss still removes it then.
        dismissAllowingStateLoss()
    }

    suspend fun awaitResult(): PermissionResult = result.await()
}
