/*
 * Caches terms, course editions, grades and ECTS points, the last two in maps nested under string
 * keys. CACHE_KEY gives it a fixed name.
 */
package grades

import app.base.Timestamped
import java.io.Serializable
import java.util.Date
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

/**
 * The default stamps the creation time in milliseconds since the epoch.
 */
data class ExamReportCache(
    val terms: List<Term>,
    val courseEditions: Map<String, List<Courses>>,
    val grades: Map<String, Map<String, List<ExamReport>>>,
    val ectsPoints: Map<String, Map<String, String>>,
    override var lastUpdateTimestampMs: Long = Date().time,
) : Serializable, Timestamped {
    companion object {
        /**
         * The !! holds because a top-level class always has a qualified name.
         */
        val CACHE_KEY = ExamReportCache::class.qualifiedName!!
    }
}
