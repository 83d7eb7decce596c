/*
 * Asks for camera permission through requestCameraPermission and shows a BarcodeScanFragment only
 * when that returns true. The drawer is closed whether or not permission was granted.
 */
package app.common

import app.util.UiUtils

import kotlinx.coroutines.CoroutineScope

import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment

class BarcodeScanLambda(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.requestCameraPermission()) {
            UiUtils.showFragmentOrDefault(BarcodeScanFragment(), activity.supportFragmentManager)
        }
        activity.drawer.closeDrawers()
    }
}
