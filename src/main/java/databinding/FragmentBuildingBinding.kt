/*
 * Holds typed references to the building screen's views: the address and codes, the phone and
 * faculty groups, and the room search field with its result list.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_building.xml: a building with its phones, faculties and the room search.
 */
class FragmentBuildingBinding(
    val root: NestedScrollView,
    val groupFaculty: LinearLayout,
    val groupPhones: LinearLayout,
    val layoutFaculties: LinearLayout,
    val layoutPhoneNumbers: LinearLayout,
    val recyclerView: RecyclerView,
    val searchEditText: EditText,
    val textViewBuildingAddress: TextView,
    val textViewBuildingCodes: TextView,
    val textViewCampusName: TextView
) {
    companion object {
        /**
         * Inflates detached so the NestedScrollView root is what bind receives, then adds it to a
         * non-null parent only when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBuildingBinding {
            val root = inflater.inflate(R.layout.fragment_building, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * No parent: the root's layout_ attributes are not applied and the view stays unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The arguments follow the constructor order; several LinearLayouts and TextViews sit side
         * by side, so a swap compiles but binds the wrong view, and a missing id fails
         * construction.
         */
        @JvmStatic
        fun bind(view: View) = FragmentBuildingBinding(
            view as NestedScrollView,
            view.findViewById(R.id.groupFaculty),
            view.findViewById(R.id.groupPhones),
            view.findViewById(R.id.layoutFaculties),
            view.findViewById(R.id.layoutPhoneNumbers),
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.searchEditText),
            view.findViewById(R.id.textViewBuildingAddress),
            view.findViewById(R.id.textViewBuildingCodes),
            view.findViewById(R.id.textViewCampusName)
        )
    }
}
