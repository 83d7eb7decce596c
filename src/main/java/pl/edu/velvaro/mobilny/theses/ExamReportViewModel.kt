/*
 * Supplies one diploma exam report, picked by the report_id argument. loadModel fetches the report
 * from the API. getCachedModel can also build it from the signable reports held in the cached
 * dashboard, but isExpired returns true, so that cached copy never replaces a fetch.
 * removeFromCache writes the dashboard back so this report drops out of its signable map.
 */
package pl.edu.velvaro.mobilny.theses

import android.os.Bundle
import app.base.CacheStorage
import app.base.Timestamped
import app.dashboard.DashboardModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getDiplomaExamReport
import reports.ExamReportModel

class ExamReportViewModel(arguments: Bundle) : UsosViewModel<ExamReportModel>(arguments) {
    override val isCacheEnabled: Boolean = true
    /**
     * Construction throws if the bundle has no report_id. The id keys both the API call and the
     * dashboard map lookup.
     */
    val reportId = arguments.getString("report_id")!!

    override suspend fun loadModel(): ExamReportModel {
        return ExamReportModel(getDiplomaExamReport(reportId))
    }


    override fun isExpired(model: ExamReportModel): Boolean {
        // Always expired, so a cached report is never used in place of a fetch.
        return true
    }

    override fun getCachedModel(): ExamReportModel? {
        // Gives null when no dashboard is stored, when it has no signable reports, or when none is
        // stored under this id.
        val dashboard = CacheStorage.readFile(DashboardModel.className) as DashboardModel? ?: return null
        return dashboard.signableDiplomaExamReports?.get(reportId)?.let {
            ExamReportModel(it)
        }
    }

    // Rewrites the cached dashboard without this report among the signable ones.
    fun removeFromCache() {
        val dashboard = CacheStorage.readFile(DashboardModel.className) as DashboardModel? ?: return
        // Builds a new DashboardModel that copies every other field unchanged and swaps in a
        // mutable copy of the signable map minus this id.
        CacheStorage.writeFile(
                DashboardModel(
                        dashboard.user,
                        dashboard.timetable,
                        dashboard.paymentsSum,
                        dashboard.surveys,
                        dashboard.news,
                        dashboard.latestGrades,
                        dashboard.seenGrades,
                        dashboard.lecturerExamReports,
                        dashboard.classtypes,
                        dashboard.reportUnits,
                        dashboard.signableDiplomaExamReports.toMutableMap()
                                .apply {
                                    // If the id is absent, removing it leaves the map as it was.
                                    remove(reportId)
                                },
                        dashboard.lastUpdateTimestampMs
                ),
                DashboardModel.className
        )
    }
}
