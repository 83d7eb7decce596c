/*
 * Handles a decoded barcode for a BarcodeScanFragment by parsing the scanned text into an action
 * and stopping decoding before anything is shown. If parsing throws, a not-found dialog appears,
 * and dismissing it resumes the scanner.
 */
package app.callbacks

import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

/**
 * Target is cast to BarcodeScanFragment on every result, so it must be one.
 */
class BarcodeResultListener(val target: Any) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult) {
        val fragment = target as BarcodeScanFragment
        val action = try {
            BarcodeScanFragment.parseAction(result.result.text)
        } catch (_: Exception) {
            // Decoding stops first so that no further results arrive while the dialog is open.
            fragment.binding.barcodeSurface.stopDecoding()
            // With no context, no dialog is shown and the scanner stays stopped.
            fragment.context?.let {
                UiUtils.showMessageDialog(it, it.getString(R.string.scan_qr_not_found)) { _, _ ->
                    fragment.resumeScanner()
                }
            }
            return
        }
        // Stop decoding before handling the scanned action
        fragment.binding.barcodeSurface.stopDecoding()
        action.show(fragment)
    }

    /**
     * Intermediate result points are ignored.
     */
    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
}
