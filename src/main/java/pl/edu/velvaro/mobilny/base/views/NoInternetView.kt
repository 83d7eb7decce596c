/*
 * A frame that inflates the no-internet layout into itself and offers isSwipeMessageVisible, whose
 * reads and writes go through a delegate that LazyFactory builds from a SwipeVisibilityFactory
 * bound to this view.
 */
package pl.edu.velvaro.mobilny.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import pl.poznan.ue.mobilny.R
import app.util.LazyFactory
import app.views.SwipeVisibilityFactory

class NoInternetView(
        context: Context,
        attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    private val swipeMessageVisibleDelegate = LazyFactory.create(SwipeVisibilityFactory(this))
    var isSwipeMessageVisible: Boolean by swipeMessageVisibleDelegate

    /**
     * Initializers run in declaration order, so the delegate above is created before this layout's
     * children exist.
     */
    init {
        LayoutInflater.from(context)
                .inflate(R.layout.view_no_internet, this)
    }
}
