package app.grades2

import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution

// Default statistics loader: ignores the request and never invokes the callback.
object EmptyStatisticsLoader :
    (ExamReport, (List<GradeDistribution>) -> Unit) -> Unit {

    /**
     * Because onLoaded is never called, a report without a distribution stays in LOADING until a
     * real loader is assigned.
     */
    override fun invoke(
        report: ExamReport,
        onLoaded: (List<GradeDistribution>) -> Unit
    ) {
        // intentionally empty
    }
}
