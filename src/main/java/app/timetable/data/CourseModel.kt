/*
 * A serializable course reference that pairs course, unit, class type and term ids with localized
 * names. The no-arg constructor leaves every field null.
 */
package app.timetable.data

import app.config.LangDictModel
import java.io.Serializable

data class CourseModel(
    val id: String?,
    val unitId: String?,
    val name: LangDictModel?,
    val classtype: LangDictModel?,
    val classtypeId: String?,
    val termId: String?
) : Serializable {
    constructor() : this(null, null, null, null, null, null)
}
