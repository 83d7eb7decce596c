package umail

import app.util.getLangTextOrEmpty
import pl.edu.velvaro.mobilny.units.UnitModel

/*
 * comparator ordering units by their name
 */
class UnitComparator : Comparator<UnitModel> {
    override fun compare(o1: UnitModel, o2: UnitModel): Int {
        return compareValues(o1.name.getLangTextOrEmpty(), o2.name.getLangTextOrEmpty())
    }
}
