/*
 * Builds a course screen's model by starting remote fetches concurrently, where some fetches await
 * others' results. The course comes first, then its faculty. With a term, the edition, its staff,
 * the term name, the current week's timetable and building locations are also fetched. All results
 * are passed to CourseModel.factory.create, with nulls for the parts that are not loaded without a
 * term.
 */
package pl.edu.velvaro.mobilny.course

import android.os.Bundle
import app.course.CourseModel
import app.util.collectCourseStaffIds
import app.util.distinctBuildingIds
import app.util.formatIso
import app.util.setToWeekStart
import java.util.Calendar
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.course.models.CourseModuleModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourse
import pl.edu.velvaro.mobilny.usosapi.getCourseEdition
import pl.edu.velvaro.mobilny.usosapi.getCourseTimetable
import pl.edu.velvaro.mobilny.usosapi.getFaculty
import pl.edu.velvaro.mobilny.usosapi.getTerm
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

class CourseViewModel(arguments: Bundle)
    : GenericCollectionCachedViewModel<CourseModel, CourseModuleModel>(arguments, CourseModuleModel::class) {

    /**
     * A missing id becomes an empty string, which with the term makes the cache key.
     */
    private val courseId = arguments.getString("COURSE_ID") ?: ""
    /**
     * A null term is allowed and makes loadModel take the course-and-faculty-only path.
     */
    private val termId = arguments.getString("TERM_ID")

    /**
     * The pair's equality makes a missing term a separate key from any given term for the same
     * course.
     */
    override val key: Any
        get() = Pair(courseId, termId)

    override suspend fun loadModel(): CourseModel {

        val courseAsync = async {
            getCourse(courseId, listOf(
                    "id", "name",
                    "attributes", "description", "fac_id", "homepage_url",
                    "bibliography", "learning_outcomes",
                    "assessment_criteria", "practical_placement"))
        }

        val courseFacultyAsync = async {
            // This waits for the course, since the faculty id comes from it, and the !! throws if
            // the course has no faculty id.
            getFaculty(courseAsync.await().facId!!, listOf("phone_numbers", "postal_address",
                    "path[id]", "logo_urls[50x50]"))
        }

        // Without a term only the course and its faculty can be loaded
        if (termId == null) {
            return CourseModel.factory.create(
                    courseAsync.await(), null, courseFacultyAsync.await(),
                    null, null, null, null)
        }

        val courseEditionAsync = async {
            getCourseEdition(courseId, termId)
        }

        val lecturersAsync = async {
            // Staff ids are read from the edition, so this waits for that fetch.
            getUsersInfo(collectCourseStaffIds(courseEditionAsync.await()))
        }

        val courseTermAsync = async {
            getTerm(termId, listOf("name"))
        }

        val calendar = Calendar.getInstance()
        // The calendar is moved to the start of the current week before its time is formatted, so
        // the timetable request starts from that week.
        setToWeekStart(calendar)

        val timetableAsync = async {
            getCourseTimetable(courseId, termId, calendar.time.formatIso())
        }

        val buildingLocationsAsync = async {
            // Only buildings named in the timetable are looked up, so this waits for the
            // timetable.
            getBuildingsLocations(timetableAsync.await().distinctBuildingIds())
        }

        return CourseModel.factory.create(courseAsync.await(), courseEditionAsync.await(),
                courseFacultyAsync.await(), timetableAsync.await(), lecturersAsync.await(),
                buildingLocationsAsync.await(), courseTermAsync.await())
    }
}
