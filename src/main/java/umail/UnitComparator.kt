/*
 * Orders units by the text getLangTextOrDefault gives for each name, with empty default, in
 * natural String order.
 */
package umail

import app.util.getLangTextOrDefault
import pl.edu.velvaro.mobilny.units.UnitModel

/*
 * comparator ordering units by their name
 */
class UnitComparator : Comparator<UnitModel> {
    override fun compare(o1: UnitModel, o2: UnitModel): Int {
        return compareValues(getLangTextOrDefault("", o1.name), getLangTextOrDefault("", o2.name))
    }
}
