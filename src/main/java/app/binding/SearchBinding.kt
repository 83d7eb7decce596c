/*
 * Builds or wraps the search screen. inflate creates the layout and passes its root to bind, which
 * casts it to LinearLayout and finds the results list and the DropdownView filter.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.poznan.ue.mobilny.R

/**
 * Binding of search.xml: the search filter and the results.
 */
class SearchBinding(
    val root: LinearLayout,
    val recyclerView: RecyclerView,
    val selectorView: DropdownView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchBinding {
            val root = inflater.inflate(R.layout.search, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * Ids are matched to fields by position only. Because the two types differ, a swapped pair
         * fails the type check at run time and bind throws.
         */
        @JvmStatic
        fun bind(view: View) = SearchBinding(
            view as LinearLayout,
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.selectorView)
        )
    }
}
