package app.grades2

import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution

// Default handler that ignores statistics load requests
object EmptyReportHandler : Function2<ExamReport, (List<GradeDistribution>) -> Unit, Unit> {
    /**
     * Never calls the callback, so callers waiting on statistics get no result.
     */
    override fun invoke(p1: ExamReport, p2: (List<GradeDistribution>) -> Unit) {

    }
}
