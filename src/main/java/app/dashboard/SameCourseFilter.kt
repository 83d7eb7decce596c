/*
 * Matches grades whose courseName equals the target's by LangDictModel equality, so two null names
 * match.
 */
package app.dashboard

class SameCourseFilter(private val target: LatestGrades) : (LatestGrades) -> Boolean {
    override fun invoke(grade: LatestGrades) = grade.courseName == target.courseName
}
