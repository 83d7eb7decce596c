/*
 * Base for fragments without data: uses an EmptyModel view model and turns off swipe refresh,
 * search and model handling.
 */
package pl.edu.velvaro.mobilny.base

import app.base.EmptyModel

abstract class UsosMetaFragment : UsosFragment<EmptyModel, UsosMetaViewModel>(
		UsosMetaViewModel::class
) {
	final override val isSwipeRefreshEnabled: Boolean
		get() = false

	final override fun onModelLoaded(model: EmptyModel) {}

	final override val isSearchVisible: Boolean
		get() = false
}
