/*
 * Inflates the unit row layout into this RelativeLayout and exposes its image, name and address
 * texts, outer layout, card and a separate clickable layer view, so an adapter can fill, style and
 * attach click handling to each part.
 */
package search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import pl.poznan.ue.mobilny.R

/**
 * A view for a unit item in the Search screen.
 */
class UnitItemView(context: Context) : RelativeLayout(context, null, defaultStyle) {

    val circleImageViewUnit: ImageView
    val textViewUnitName: TextView
    val textViewUnitAddress: TextView
    val layout: RelativeLayout
    val cardView: CardView
    val clickableLayer: View

    companion object {

        private const val defaultStyle = 0
    }

    init {
        // Every lookup below searches the views this call attaches, so the inflation must run
        // first.
        LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_unit, this)

        circleImageViewUnit = findViewById(R.id.circleImageViewUnit)
        textViewUnitName = findViewById(R.id.textViewUnitName)
        textViewUnitAddress = findViewById(R.id.textViewUnitAddress)
        layout = findViewById(R.id.unitItem)
        cardView = findViewById(R.id.cardViewUnit)
        clickableLayer = findViewById(R.id.clickableLayer)
    }
}
