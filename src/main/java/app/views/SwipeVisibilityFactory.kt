/*
 * Each call builds a fresh visibility property for the textViewSwipe child of the given
 * NoInternetView.
 */
package app.views

import pl.edu.velvaro.mobilny.base.views.NoInternetView
import pl.poznan.ue.mobilny.R

class SwipeVisibilityFactory(private val view: NoInternetView) : Function0<ViewVisibilityProperty> {
    override fun invoke() = ViewVisibilityProperty(view.findViewById(R.id.textViewSwipe))
}
