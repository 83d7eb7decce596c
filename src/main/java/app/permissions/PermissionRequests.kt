/*
 * Checks and requests single runtime permissions. Below Android M every permission counts as
 * granted; otherwise the application context checks it. An ungranted request shows a
 * PermissionRequestDialogFragment and suspends until it yields a PermissionResult.
 */
package app.permissions

import android.content.pm.PackageManager
import android.os.Build

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withResumed

import pl.edu.velvaro.mobilny.MusosApplication

fun isGranted(permission: String): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M || MusosApplication.app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

suspend fun requestPermission(
    fragmentManager: FragmentManager,
    lifecycleOwner: Lifecycle,
    permission: String
): PermissionResult {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || MusosApplication.app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
        PermissionResult.Granted
    else {
        @Suppress("Deprecation")
        PermissionRequestDialogFragment().apply {
            permissionNames = arrayOf(permission)

            // Showing a dialog after the fragment manager has saved its state would throw, so the
            // show waits for a resumed lifecycle.
            if (fragmentManager.isStateSaved) {
                // Wait until resumed before showing the dialog.
                lifecycleOwner.withResumed {}
            }
            // The result comes from awaitResult() on the dialog after it is shown.
            show(fragmentManager, null)
        }.awaitResult()
    }
}
