/*
 * Holds the scanner screen's camera preview and viewfinder from the journeyapps barcode library in
 * typed fields; inflate builds the layout and bind finds both.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.ViewfinderView
import pl.poznan.ue.mobilny.R

/**
 * Binding of barcode_scan_fragment.xml: the camera preview and the viewfinder over it.
 */
class BarcodeScanFragmentBinding(
    val root: FrameLayout,
    val barcodeSurface: BarcodeView,
    val viewfinderView: ViewfinderView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BarcodeScanFragmentBinding {
            // The returned root is the FrameLayout itself, so both views are looked up under it
            // whether or not it was attached.
            val root = inflater.inflate(R.layout.barcode_scan_fragment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = BarcodeScanFragmentBinding(
            view as FrameLayout,
            view.findViewById(R.id.barcodeSurface),
            view.findViewById(R.id.viewfinderView)
        )
    }
}
