/*
 * Sorts terms with the larger orderKey first, returning the key difference converted to Int.
 */
package survey.model

import app.config.TermModel

object OrderComparatorFunction2 : (TermModel,TermModel) -> Int {
	override fun invoke(o1: TermModel, o2: TermModel) = (o2.orderKey - o1.orderKey).toInt() }
