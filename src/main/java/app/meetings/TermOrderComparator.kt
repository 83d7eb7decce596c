/*
 * Orders terms by ascending orderKey through compareValues, which ranks a null key below any
 * non-null one.
 */
package app.meetings

class TermOrderComparator : Comparator<pl.edu.velvaro.mobilny.entities.Term> {
	override fun compare(o1: pl.edu.velvaro.mobilny.entities.Term, o2: pl.edu.velvaro.mobilny.entities.Term) =
		compareValues(o1.orderKey, o2.orderKey)
}
