/*
 * Orders terms by descending orderKey: keys 5 and 3 give 3-5 = -2, so 5 comes first.
 */
package survey.model

import app.config.TermModel

object OrderComparatorFunction : (TermModel,TermModel) -> Int {
	override fun invoke(o1: TermModel, o2: TermModel) = (o2.orderKey - o1.orderKey).toInt() }
