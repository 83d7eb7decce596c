package reports

import app.base.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport

/**
 * One diploma exam report to sign; the timestamp defaults to construction time.
 */
data class ExamReportModel(
    val report: DiplomaExamReport?,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
