/*
 * Holds typed references to the screen wrapper's views; inflate creates the layout and bind
 * resolves the views from its root.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_wrapper.xml: the frame every screen's main view is shown in, with the
 * no-internet view and the loading spinner.
 */
class FragmentWrapperBinding(
    val root: FrameLayout,
    val refreshLayout: SwipeRefreshLayout,
    val noInternetInfo: SwipeRefreshLayout,
    val progressBar: ProgressBar
) {
    companion object {
        /**
         * Inflates without attaching so the returned view is the layout's own root, then adds it
         * to the parent only when asked; a null parent adds nothing.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentWrapperBinding {
            val root = inflater.inflate(R.layout.fragment_wrapper, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a FrameLayout; a missing id fails construction instead of leaving a
         * null field.
         */
        @JvmStatic
        fun bind(view: View) = FragmentWrapperBinding(
            view as FrameLayout,
            view.findViewById(R.id.refreshLayout),
            view.findViewById(R.id.noInternetInfo),
            view.findViewById(R.id.progressBar)
        )
    }
}
