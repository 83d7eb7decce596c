/*
 * Adapts a TermModel comparison function into a Comparator by delegating each compare call.
 */
package survey.model

import app.config.TermModel

class ComparatorWrapper(val function: (TermModel,TermModel)->Int) : Comparator<TermModel> {
	override fun compare(o1: TermModel, o2: TermModel): Int {
		return function(o1,o2)
	}
}
