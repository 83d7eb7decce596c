package pl.edu.velvaro.mobilny.entities.exams

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course

/**
 * Representation of a single exam in the API.
 *
 * Attributes:
 *     - id: API id of the exam
 *     - name: exam name, may be in other language
 *     - term: term for which exam is held
 *     - course: course for which exam is held
 *     - registrationStart: Datetime string of start of registration for this exam
 *     - registrationEnd: Datetime string of end of registration for this exam
 *     - description: exam description, may be in other language
 */
data class Exam(
    val id: String? = null,
    val name: LangDict? = null,
    val term: Term? = null,
    val course: Course? = null,
    @JsonProperty("registration_start")
    val registrationStart: String? = null,
    @JsonProperty("registration_end")
    val registrationEnd: String? = null,
    val description: LangDict? = null
) : Serializable {
    /**
     * Equality uses only id, so two exams with different names or dates but the same id compare
     * equal, and two exams whose ids are both null also compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Exam && this.id == other.id
    }

    /**
     * Hashes id alone to stay consistent with equals; a null id hashes to 0, matching every other
     * id-less exam.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
