/*
 * Opens the back side of the item's card through CardUtils.openCardView, passing the item's user
 * and card.
 */
package app.pellebex

import android.view.View
import eid.CardSide
import eid.EidCard
import app.util.CardUtils

/**
 * Opens the back side of the card.
 */
class CardClickAction4(val cardView: BarcodeFragment, val item: EidCard) : View.OnClickListener {

    override fun onClick(view: View) {
        CardUtils.openCardView(cardView.context, item.user, item.card, CardSide.BACK_SIDE)
    }
}
