/*
 * Holds a list of exam reports with two string-keyed lookup maps, one for class types and one for
 * course units, plus a last-update timestamp.
 */
package grade

import app.base.Timestamped

import java.io.Serializable
import java.util.Date

import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

/**
 * Because it is Serializable, writing it out with Java serialization requires the reports, class
 * types and units to be serializable too.
 */
data class ProtocolsListModel(
        val protocols: List<ExamReport>,
        val classtypes: Map<String, Classtype>,
        val units: Map<String, CourseUnit>,
        override var lastUpdateTimestampMs: Long = Date().time
): Serializable, Timestamped
