package app.callbacks

import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

import scanner.ScanCallback
import scanner.ScanResult

class BarcodeResultListener(val target: Any) : ScanCallback {
    override fun onScanResult(result: ScanResult) {
        val fragment = target as BarcodeScanFragment
        // An unparseable code shows a dialog and resumes the scanner only after dismissal. With no
        // context attached, nothing shows and the scanner stays paused.
        val action = try {
            BarcodeScanFragment.parseAction(result.result.text)
        } catch (_: Exception) {
            fragment.context?.let {
                UiUtils.showMessageDialog(it, it.getString(R.string.scan_qr_not_found)) {
                    fragment.resumeScanner()
                }
            }
            return
        }
        // Stop decoding before handling the scanned action
        val barcodeView = fragment.binding.barcodeView
        barcodeView.D = 1
        barcodeView.E = null
        barcodeView.j()
        action.show(fragment)
    }

    /**
     * Partial result points are ignored; only complete results trigger handling.
     */
    override fun onPossibleResultPoints(resultPoints: MutableList<Any?>?) {}
}
