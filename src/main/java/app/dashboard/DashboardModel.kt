/*
 * Holds everything the dashboard shows in one snapshot: the user, the timetable, payment sums,
 * surveys, news, recent and already seen grades, exam reports to sign and their lookup tables. It
 * is Serializable so it can be stored and restored whole, and it implements Timestamped, so its
 * lastUpdateTimestampMs can be changed to record when it was filled.
 */
package app.dashboard

import app.article.ArticleModel
import app.base.Timestamped
import app.config.UserModel
import app.timetable.data.ActivityModel
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import survey.model.SurveyModel
import java.io.Serializable

/**
 * Java serialization of this class works only when every field's runtime value is itself
 * serializable, including the elements of the lists, maps and the set.
 */
data class DashboardModel(
    val user: UserModel,
    val timetable: List<ActivityModel>,
    val paymentsSum: Map<String, Double>,
    val surveys: List<SurveyModel>,
    val news: List<ArticleModel>,
    val latestGrades: MutableList<LatestGrades>?,
    val seenGrades: HashSet<LatestGrades>,
    val lecturerExamReports: List<ExamReport>,
    val classtypes: Map<String, Classtype>?,
    val reportUnits: Map<String, CourseUnit>?,
    val signableDiplomaExamReports: Map<String, DiplomaExamReport>,
    override var lastUpdateTimestampMs: Long
) : Serializable, Timestamped {
    companion object {
        /**
         * The non-null assertion depends on this class having a qualified name, which holds
         * because it is a named top-level class.
         */
        val className = DashboardModel::class.qualifiedName!!
    }
}
