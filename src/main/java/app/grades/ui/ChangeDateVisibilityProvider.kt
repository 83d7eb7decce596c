/*
 * Supplies, on each call, a new visibility property bound to the view's change-date image.
 */
package app.grades.ui

import pl.edu.velvaro.mobilny.protocols.views.SelectAcquisitionDateView

class ChangeDateVisibilityProvider(val view: SelectAcquisitionDateView) : Function0<IsVisibleProperty> {
	override fun invoke(): IsVisibleProperty {
		return IsVisibleProperty(view.binding.changeDate)
	}
}
