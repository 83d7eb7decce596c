/*
 * Moves the latest grade at a position, plus other latest grades with the same course name, into
 * seenGrades and writes that list to the cache. A null list, or a position past the end, changes
 * nothing.
 */
package app.dashboard.listeners

import app.base.CacheStorage
import app.dashboard.DashboardModel
import app.dashboard.SameCourseFilter

class SeenGradeUpdater(val position: Int) : (DashboardModel) -> Unit {
    override fun invoke(model: DashboardModel) {
        model.latestGrades?.let {
            if (position < it.count()) {
                val latestGrade = it.removeAt(position)
                model.seenGrades.add(latestGrade)
                // This must run before removeAll, so the matching entries are still in the list to
                // be copied.
                model.seenGrades.addAll(
                        it.filter { digest -> digest.courseName == latestGrade.courseName })
                it.removeAll(SameCourseFilter(latestGrade))
                CacheStorage.writeByKey(
                        CacheStorage.CacheKey.DASHBOARD_SEEN_GRADES, model.seenGrades)
            }
        }
    }
}
