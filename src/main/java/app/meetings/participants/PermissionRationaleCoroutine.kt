/*
 * Suspending helper that asks for a runtime permission from the meeting dates fragment and returns
 * whether it ends up granted. Below Android M it only checks the current state. From M on it loops
 * and requests again after each denial that still allows a rationale. It stops on a grant, or on a
 * permanent denial, which it logs.
 */
package app.meetings.participants

import android.os.Build
import app.permissions.PermissionResult
import app.permissions.isGranted
import app.permissions.requestPermission
import app.util.AppLogger
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingDatesFragment

internal suspend fun MeetingDatesFragment.requestPermissionWithRationale(
    permission: String
): Boolean {
    // Activity, fragment manager and lifecycle are captured before the first suspension, so every
    // loop pass uses the same instances.
    val activity = requireActivity()
    val fragmentManager = parentFragmentManager
    val fragmentLifecycle = lifecycle
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return isGranted(permission)
    var requestCount = 0
    val rationaleCount = 0
    while (true) {
        if (isGranted(permission)) return isGranted(permission)
        if (requestCount <= 0 && rationaleCount == 0) {
            // Queried only before the first request; the answer is not used.
            activity.shouldShowRequestPermissionRationale(permission)
        }
        val result = requestPermission(
            fragmentManager = fragmentManager,
            lifecycleOwner = fragmentLifecycle,
            permission = permission
        )
        requestCount++
        when (result) {
            // The result is re-read with isGranted rather than assumed true.
            PermissionResult.Granted -> return isGranted(permission)
            is PermissionResult.Denied.ShowRationale -> Unit
            is PermissionResult.Denied.PermanentlyDenied -> {
                AppLogger.log(
                    MeetingDatesFragment::class.qualifiedName ?: "Mobile USOS",
                    "return from $permission",
                    false
                )
                // Permanent denial ends the loop; the return value is still the actual permission
                // state.
                return isGranted(permission)
            }
            else -> Unit
        }
    }
}
