package app.model

import app.campus.model.FacultyModel
import app.util.getLangTextOrEmpty

/**
 * Orders faculties by name via getLangTextOrEmpty, with natural String ordering. The type
 * parameter T is not used.
 */
class FacultyComparator<T> : Comparator<FacultyModel> {

    override fun compare(faculty1: FacultyModel, faculty2: FacultyModel): Int {
        val name1 = faculty1.name.getLangTextOrEmpty()
        val name2 = faculty2.name.getLangTextOrEmpty()
        return compareValues(name1, name2)
    }
}
