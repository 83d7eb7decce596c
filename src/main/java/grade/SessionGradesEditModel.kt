/*
 * Collects the student grades of one exam-report session, the report itself and a string-keyed
 * class-type index, with a last-update timestamp.
 */
package grade

import java.io.Serializable
import java.util.Date

import app.base.Timestamped

import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade

/**
 * The timestamp defaults to epoch milliseconds at construction and is a var, so it can be
 * reassigned; Java serialization also requires every held type to be serializable.
 */
data class SessionGradesEditModel(
    val session: Session,
    val grades: List<StudentGrade>,
    val examrep: ExamReport,
    val classtypesIndex: Map<String, Classtype>,
    override var lastUpdateTimestampMs: Long = Date().time
): Serializable, Timestamped
