/*
 * Adapts a TermModel comparison function into a Comparator; compare returns exactly what the
 * function returns.
 */
package survey.model

import app.config.TermModel

class ComparatorWrapper2(val function: (TermModel,TermModel)->Int) : Comparator<TermModel> {
	override fun compare(o1: TermModel, o2: TermModel): Int {
		return function(o1,o2)
	}
}
