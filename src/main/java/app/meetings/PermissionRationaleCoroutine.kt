/*
 * Suspends until the user grants or refuses a runtime permission, and returns whether it is
 * granted afterwards. Below API 23 no request is made. Otherwise the loop keeps asking while the
 * result says a rationale should be shown. It stops on a grant or on a permanent denial, which it
 * logs.
 */
package app.meetings

import android.os.Build
import app.permissions.PermissionResult
import app.permissions.isGranted
import app.permissions.requestPermission
import app.util.AppLogger
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment

suspend fun MeetingsCartFragment.requestPermissionWithRationale(
    permission: String
): Boolean {
    val activity = requireActivity()
    val fragmentManager = parentFragmentManager
    val lifecycle = lifecycle

    // Devices below API 23 have no runtime permission requests, so only the current grant state is
    // returned.
    if ((Build.VERSION.SDK_INT !in 23..Int.MAX_VALUE)) return isGranted(permission)

    var firstIteration = true

    val enteringForTheSecondTime = false

    while (true) {
        // A permission that is already granted returns at once, without showing any request.
        if (isGranted(permission)) return isGranted(permission)

        // The rationale flag is only queried before the first request and its result is not used
        if (firstIteration && !enteringForTheSecondTime) {
            activity.shouldShowRequestPermissionRationale(
                permission
            )
        }

        firstIteration = false

        val result = requestPermission(
            fragmentManager,
            lifecycle,
            permission
        )

        // Any result that matches none of these branches falls through the when block and loops
        // into another request, just like ShowRationale.
        when {
            result == PermissionResult.Granted -> return isGranted(permission)
            result is PermissionResult.Denied.ShowRationale -> continue
            result is PermissionResult.Denied.PermanentlyDenied -> {
                AppLogger.log(MeetingsCartFragment::class.qualifiedName ?: "Mobile USOS", "return from $permission", false)
                return isGranted(permission)
            }
        }
    }
}
