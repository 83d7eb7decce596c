/*
 * Handles a click according to action: 0 opens a QR code dialog for the card's barcode number, 1
 * starts turn-by-turn navigation to a building in the Google Maps app, and any other value
 * replaces the filter of the meetings cart. target and payload are untyped and are cast inside
 * each branch. Whoever creates the listener must therefore pair them with the matching action, or
 * the cast throws ClassCastException on click.
 */
package app.pellebex

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.zxing.BarcodeFormat
import app.campus.model.BuildingModel
import eid.EidCard
import app.meetings.MeetingsFilter
import app.meetings.MeetingsCartModel
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment
import pl.poznan.ue.mobilny.R
import app.util.NoOpDialogListener
import app.util.UiUtils

/**
 * Click listener whose behaviour is chosen by [action]:
 * 0 shows the card's barcode number as a QR code, 1 starts navigation to a building,
 * any other value applies a filter to the meetings cart.
 */
class CardClickAction(val action: Int, val target: Any, val payload: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val barcodeFragment = target as BarcodeFragment
                // The code is read from the EidCard payload's card; a null card or barcode number
                // gives a dialog with the title only and no image.
                barcodeFragment.showCodeDialog(barcodeFragment.context.getString(R.string.eid_barcode_number),
                    (payload as EidCard).card?.barcodeNumber, BarcodeFormat.QR_CODE)
            }
            1 -> {
                val buildingModel = target as BuildingModel
                val fragment = payload as UniversityMapFragment
                // For action 1 the building must have a location, because !! throws on null.
                val pos = buildingModel.location!!
                // For example, latitude 52.4 and longitude 16.9 give
                // google.navigation:q=52.4,16.9.
                val navUrl = "google.navigation:q=${pos.latitude},${pos.longitude}"
                // A fragment with no context ends the click without doing anything.
                val context = fragment.context ?: return
                try {
                    val gmmIntentUri = Uri.parse(navUrl)
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    // Limiting the intent to the Maps package makes startActivity throw
                    // ActivityNotFoundException when that app is missing, and the catch turns this
                    // into a message dialog.
                    mapIntent.setPackage("com.google.android.apps.maps")
                    context.startActivity(mapIntent)
                } catch (e: ActivityNotFoundException) {
                    // Google Maps is not available on the device
                    UiUtils.showMessageDialog(context,
                        context.getString(R.string.google_maps_not_found),
                        NoOpDialogListener.instance
                    )
                }
            }
            else -> {
                val fragment = target as MeetingsCartFragment
                val filter = payload as MeetingsFilter
                val viewModel = fragment.viewModel
                viewModel.modelLiveData.also {
                    val model = it.value
                    if (model != null) {
                        // Only the filter changes: meetings, terms and the timestamp are copied
                        // into a new model, which is then published and cached. While no model is
                        // loaded, the click is ignored.
                        val newModel = MeetingsCartModel(model.meetings, model.terms, filter, model.lastUpdateTimestampMs)
                        it.value = newModel
                        viewModel.cacheModel(newModel)
                    }
                }
            }
        }
    }
}
