/*
 * Inflates the campus map screen and keeps its views in one object. The views are the building
 * card with its details and navigate buttons, the faculty and phone lists, the campus radio group
 * and the scroll views of the bottom sheet. Both inflate variants end in bind, which looks every
 * view up once by its id, so callers reach views through these fields and never search the tree
 * again.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import pl.poznan.ue.mobilny.R

/**
 * Binding of university_map.xml: the campus map with its bottom sheet.
 */
class UniversityMapBinding(
    val root: CoordinatorLayout,
    val buttonDetails: Button,
    val buttonNavigate: Button,
    val cardView: CardView,
    val clickableFieldBuilding: LinearLayout,
    val facultiesListScrollView: ScrollView,
    val groupButtons: LinearLayout,
    val groupFaculty: LinearLayout,
    val groupPhones: LinearLayout,
    val imageViewArrow: ImageView,
    val layoutFaculties: LinearLayout,
    val layoutPhoneNumbers: LinearLayout,
    val radioGroup: RadioGroup,
    val scrollView: NestedScrollView,
    val textViewBuildingAddress: TextView,
    val textViewBuildingCodes: TextView,
    val textViewCampusName: TextView,
    val textViewFacultyText: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UniversityMapBinding {
            // The layout is inflated with attachToParent false even when attaching, because
            // inflating with true would return the parent rather than this layout's
            // CoordinatorLayout. The parent is still passed so the root gets layout params built
            // from it.
            val root = inflater.inflate(R.layout.university_map, parent, false)
            // With a null parent, nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * With no parent, the root's own layout_ attributes are dropped, since no parent exists to
         * build its layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The view must be the CoordinatorLayout root of university_map, or the cast throws. A
         * child missing from the layout fails at its non-null parameter.
         */
        @JvmStatic
        fun bind(view: View) = UniversityMapBinding(
            view as CoordinatorLayout,
            view.findViewById(R.id.buttonDetails),
            view.findViewById(R.id.buttonNavigate),
            view.findViewById(R.id.cardView),
            view.findViewById(R.id.clickableFieldBuilding),
            view.findViewById(R.id.facultiesListScrollView),
            view.findViewById(R.id.groupButtons),
            view.findViewById(R.id.groupFaculty),
            view.findViewById(R.id.groupPhones),
            view.findViewById(R.id.imageViewArrow),
            view.findViewById(R.id.layoutFaculties),
            view.findViewById(R.id.layoutPhoneNumbers),
            view.findViewById(R.id.radioGroup),
            view.findViewById(R.id.scrollView),
            view.findViewById(R.id.textViewBuildingAddress),
            view.findViewById(R.id.textViewBuildingCodes),
            view.findViewById(R.id.textViewCampusName),
            view.findViewById(R.id.textViewFacultyText)
        )
    }
}
