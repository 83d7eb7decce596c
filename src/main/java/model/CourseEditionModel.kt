/*
 * Serializable course edition value with equality and hashing over all three nullable fields.
 */
package model

import app.config.LangDictModel
import java.io.Serializable

class CourseEditionModel(
    val courseId: String?,
    val courseName: LangDictModel?,
    val termId: String?
) : Serializable {
    constructor(): this(null, null, null)

    /**
     * Two instances whose fields are all null compare equal, matching their equal hash codes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseEditionModel) return false

        if (courseId != other.courseId) return false
        if (courseName != other.courseName) return false
        if (termId != other.termId) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0, so an all-null instance hashes to 0; the 31 multiplier keeps field
        // order significant.
        var result = courseId?.hashCode() ?: 0
        result = 31 * result + (courseName?.hashCode() ?: 0)
        result = 31 * result + (termId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CourseEditionConductedModel(courseId=$courseId, courseName=$courseName, termId=$termId)"
    }
}
