/*
 * Holds direct references to the views of a university unit card: the root frame, the card, the
 * row inside it, the logo image and the two text lines with the unit's name and address.
 */
package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_umail_unit_view.xml: a university unit with its logo and address.
 */
class UnitViewBinding(
    val root: FrameLayout,
    val cardViewUnit: CardView,
    val unitItem: LinearLayout,
    val circleImageViewUnit: ImageView,
    val textViewUnitName: TextView,
    val textViewUnitAddress: TextView
) {
    companion object {
        /**
         * The view must be a FrameLayout, or the cast throws ClassCastException. Each child is
         * looked up by its id, and a missing id yields null, which fails at the non-null
         * constructor parameter.
         */
        @JvmStatic
        fun bind(view: View) = UnitViewBinding(
            view as FrameLayout,
            view.findViewById(R.id.cardViewUnit),
            view.findViewById(R.id.unitItem),
            view.findViewById(R.id.circleImageViewUnit),
            view.findViewById(R.id.textViewUnitName),
            view.findViewById(R.id.textViewUnitAddress)
        )
    }
}
