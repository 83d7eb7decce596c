/*
 * Builds or wraps the list of test nodes. inflate creates the layout and passes its root to bind,
 * which casts it to FrameLayout and finds the RecyclerView.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of test_nodes_fragment.xml: the list of a test tree's nodes.
 */
class TestNodesFragmentBinding(
    val root: FrameLayout,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TestNodesFragmentBinding {
            val root = inflater.inflate(R.layout.test_nodes_fragment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Without a parent, the inflated root is detached and its XML layout parameters are
         * dropped, so callers must add it to a container themselves.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = TestNodesFragmentBinding(
            view as FrameLayout,
            view.findViewById(R.id.recyclerView)
        )
    }
}
