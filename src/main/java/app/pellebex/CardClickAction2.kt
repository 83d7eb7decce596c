/*
 * Handles a click according to action: 0 shows the card's barcode number in a CODE 128 barcode
 * dialog, and any other value opens BuildingFragment for the tapped building. As in
 * CardClickAction, target and payload are cast inside each branch, so they must match the action.
 */
package app.pellebex

import android.view.View
import com.google.zxing.BarcodeFormat
import androidx.core.os.bundleOf
import app.campus.model.BuildingModel
import eid.EidCard
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

/**
 * Click listener whose behaviour is chosen by [action]:
 * 0 shows the card's barcode number as a CODE 128 barcode, any other value opens the building details.
 */
class CardClickAction2(val action: Int, val target: Any, val payload: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val barcodeFragment = target as BarcodeFragment
                // This is the same dialog as action 0 of CardClickAction, but CODE_128 also makes
                // CodeDialogView draw with a margin of 10.
                barcodeFragment.showCodeDialog(barcodeFragment.context.getString(
                    R.string.eid_barcode_number),
                    (payload as EidCard).card?.barcodeNumber,  BarcodeFormat.CODE_128)
            }
            else -> {
                val buildingModel = target as BuildingModel
                val fragment = payload as UniversityMapFragment
                val building = BuildingFragment()
                val buildingId = buildingModel.id
                // The building id reaches BuildingFragment under the building_id key, and the map
                // fragment's parentFragmentManager is used to show it.
                building.arguments = bundleOf("building_id" to buildingId)
                UiUtils.showFragmentOrDefault(building, fragment.parentFragmentManager)
            }
        }
    }
}
