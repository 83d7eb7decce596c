/*
 * Sorts faculty models by the name text that getLangTextOrDefault picks from each dictionary,
 * compared with compareValues, where null sorts first.
 */
package app.model

import app.campus.model.FacultyModel
import app.util.getLangTextOrDefault

class FacultyComparator<T> : Comparator<FacultyModel> {

    override fun compare(faculty1: FacultyModel, faculty2: FacultyModel): Int {
        val name1 = getLangTextOrDefault(langDict = faculty1.name)
        val name2 = getLangTextOrDefault(langDict = faculty2.name)
        return compareValues(name1, name2)
    }
}
