package app.pellebex

import android.view.View
import com.google.zxing.BarcodeFormat
import eid.EidCard
import pl.poznan.ue.mobilny.R

/**
 * Shows the card's contactless chip UID as a QR code.
 */
class CardClickAction3(val cardView: BarcodeFragment, val item: EidCard) : View.OnClickListener {

    override fun onClick(view: View) {
        // A null chip UID shows the title with no code image.
        cardView.showCodeDialog(cardView.context.getString(R.string.eid_mifare_number),
                item.card?.contactlessChipUid, BarcodeFormat.QR_CODE)
    }
}
