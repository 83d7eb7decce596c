/*
 * Shows a camera preview that decodes only QR codes, marks the scan item in the navigation drawer
 * and sets the toolbar title. Each decoded result goes to a BarcodeResultListener built for this
 * fragment, and resumeScanner re-arms decoding with a fresh listener. The companion parseAction
 * turns scanned link text into an Action, whose show opens a room timetable or a user screen
 * through the parent fragment manager. The camera is paused and resumed with the fragment
 * lifecycle.
 */
package pl.edu.velvaro.mobilny.barcode

import androidx.core.os.bundleOf
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.binding.BarcodeScanFragmentBinding
import com.google.android.material.navigation.NavigationView
import app.util.UiUtils
import app.callbacks.BarcodeResultListener
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DefaultDecoderFactory

class BarcodeScanFragment : Fragment() {
    /**
     * Assigned only in onCreateView, so onPause, onResume and resumeScanner must not run before
     * the view is created.
     */
    lateinit var binding: BarcodeScanFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BarcodeScanFragmentBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        // The toolbar title is also announced for accessibility services
        activity?.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            toolbar.setTitle(R.string.scan_qr_code)
            activity?.resources?.getString(R.string.scan_qr_code)?.let { toolbar.announceForAccessibility(it) }
        }
        activity?.findViewById<NavigationView>(R.id.nav_view)
            ?.setCheckedItem(R.id.nav_scan)

        // Limits decoding to QR codes, so other barcode formats in view are never reported.
        binding.barcodeSurface.decoderFactory = DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
        // The viewfinder overlay is tied to this surface so it draws over its camera preview.
        binding.viewfinderView.setCameraPreview(binding.barcodeSurface)
        binding.barcodeSurface.decodeContinuous(BarcodeResultListener(this))
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Stops the camera while the fragment is not in the foreground; onResume reopens it.
        binding.barcodeSurface.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeSurface.resume()
    }

    /**
     * Starts decoding again after it was stopped for a result.
     */
    fun resumeScanner() {
        binding.barcodeSurface.decodeContinuous(BarcodeResultListener(this))
    }

    /**
     * Each subclass carries the id taken from a scanned link and knows which screen to open for
     * it.
     */
    abstract class Action {
        abstract fun show(scope: BarcodeScanFragment)

        data class Room(val id: String) : Action() {
            override fun show(scope: BarcodeScanFragment) = UiUtils.showFragmentOrDefault(
                f = RoomTimetableFragment().apply {
                    arguments = bundleOf("room_id" to this@Room.id)
                },
                fm = scope.parentFragmentManager,
                addToBackStack = false
            )
        }

        data class User(val id: String) : Action() {
            override fun show(scope: BarcodeScanFragment) = UiUtils.showFragmentOrDefault(
                f = UserDisplayFragment().apply {
                    arguments = bundleOf("USER_ID" to this@User.id)
                },
                fm = scope.parentFragmentManager,
                addToBackStack = false
            )
        }
    }

    companion object {
        // Maps a scanned link to the screen selected by its "_action" query parameter
        fun parseAction(qrCode: String): Action {
            // Uri.parse does not reject malformed text itself; bad input is caught by the checks
            // that follow.
            val uri = Uri.parse(qrCode)
            // Links carrying a host are accepted only as web links. Like every other failure in
            // this method, the rejection is an IllegalArgumentException.
            require(uri.authority == null || uri.scheme == "https" || uri.scheme == "http")
            require(uri.isHierarchical)
            // A link without "_action" yields null and falls to the "Unknown path" branch.
            return when (uri.getQueryParameter("_action")) {
                "katalog2/osoby/pokazOsobe" -> Action.User(requireNotNull(uri.getQueryParameter("os_id")))
                "katalog2/jednostki/pokazSale" -> {
                    // Room links are rejected while the Buildings module is disabled.
                    require(FeaturesChecker.isEnabled(Feature.Module.Buildings))
                    Action.Room(requireNotNull(uri.getQueryParameter("sala_id")))
                }
                else -> throw IllegalArgumentException("Unknown path")
            }
        }
    }
}
