/*
 * Holds the unit page's views as typed fields: inflate builds the tree, and bind resolves each
 * child by id and passes it positionally to the constructor. The order of bind's arguments must
 * match the field order. Five of them are TextViews, so swapping two still compiles and puts text
 * in the wrong place. The single-argument inflate returns a view that is not attached anywhere.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_unit.xml: the unit's name, address, logo and phone numbers, the map with its
 * touch overlay and the panel of the tapped building.
 */
class FragmentUnitBinding(
    val root: NestedScrollView,
    val imageViewUnit: ImageView,
    val textViewUnitName: TextView,
    val textViewUnitAddress: TextView,
    val layoutPhoneNumbers: LinearLayout,
    val mapContainer: FrameLayout,
    val imageViewTransparent: ImageView,
    val buildingLayout: LinearLayout,
    val textViewCampusName: TextView,
    val textViewBuildingCodes: TextView,
    val textViewBuildingAddress: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentUnitBinding {
            val root = inflater.inflate(R.layout.fragment_unit, parent, false)
            // Only a non-null parent receives the view; a null one leaves it detached whatever
            // attachToParent says.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * Casts the root to NestedScrollView, throwing ClassCastException for any other root type.
         */
        @JvmStatic
        fun bind(view: View) = FragmentUnitBinding(
            view as NestedScrollView,
            view.findViewById(R.id.imageViewUnit),
            view.findViewById(R.id.textViewUnitName),
            view.findViewById(R.id.textViewUnitAddress),
            view.findViewById(R.id.layoutPhoneNumbers),
            view.findViewById(R.id.mapContainer),
            view.findViewById(R.id.imageViewTransparent),
            view.findViewById(R.id.buildingLayout),
            view.findViewById(R.id.textViewCampusName),
            view.findViewById(R.id.textViewBuildingCodes),
            view.findViewById(R.id.textViewBuildingAddress)
        )
    }
}
