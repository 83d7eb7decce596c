/*
 * Robolectric tests for a course's page, reached from the grades list. Each test starts from
 * openCourse, which opens the grades of user 100001, taps the course and waits until the course
 * code shows. The tests then check the page's details, a version opened without a term, its
 * week-by-week timetable and the link to the faculty's unit page. The server rows are edited
 * before openCourse, so they are in place when the page loads.
 */
package pl.edu.velvaro.mobilny.course

import pl.edu.velvaro.mobilny.tapText
import com.fasterxml.jackson.databind.node.ArrayNode
import androidx.core.os.bundleOf
import app.util.UiUtils
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.poznan.ue.mobilny.R
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class CourseTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aCourseOfMyGradesOpensItsPage() {
        val main = openCourse()

        driver.awaitScreen<CourseFragment>(main, "Linear algebra", "11-ALG-101", "Example Faculty", "Matrices and determinants.",
            "Testowy Jan")
    }

    @Test
    fun theCourseOpenedWithoutATermShowsNoEditionOfAnotherTerm() {
        val main = openCourse()
        driver.awaitScreen<CourseFragment>(main, "Testowy Jan")

        // Shows a second course page with only COURSE_ID and no term. The lecturer shown in the
        // term's edition must therefore be absent.
        UiUtils.showFragment(CourseFragment().apply { arguments = bundleOf("COURSE_ID" to "11-ALG-101") }, main.supportFragmentManager)

        val screen = driver.awaitScreen<CourseFragment>(main, "Matrices and determinants.")
        assertFalse(screen, screen.contains("Testowy Jan"))
    }

    @Test
    fun theCoursesTimetableSwitchesToNextWeek() {
        // TemporalAdjusters.next returns the next Monday strictly after today, so the classes
        // always fall in next week, even when the test runs on a Monday.
        val nextMonday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        (driver.server.data()["study_course_timetable"] as ArrayNode).addObject()
            .put("course_id", "11-ALG-101").put("term_id", "2026Z").put("unit_id", "7001").put("group_number", "1")
            .put("start_time", "$nextMonday 08:15:00").put("end_time", "$nextMonday 09:45:00").put("classtype_id", "WYK")
            .put("building_id", "B1").put("room_number", "202")
            .also { it.putObject("classtype_name").put("pl", "Wykład").put("en", "Lecture") }
            .also { it.putObject("building_name").put("pl", "Collegium Testowe").put("en", "Test Hall") }
        val main = openCourse()
        // Both classes are next week, so the page opens on this week with no classes.
        driver.awaitScreen<CourseFragment>(main, "This week", "No classes")

        tapText(main, "Next week")

        // The header spans next Monday through Sunday, six days later, and the seeded class shows
        // its start time and room.
        driver.awaitScreen<CourseFragment>(main, "$nextMonday – ${nextMonday.plusDays(6)}", "08:15", "202")
    }

    @Test
    fun theCoursesFacultyOpensItsUnitPage() {
        val main = openCourse()
        driver.awaitScreen<CourseFragment>(main, "Example Faculty")

        tapText(driver.current(main).requireView(), "Example Faculty")

        driver.awaitScreen<UnitFragment>(main, "Example Faculty", "ul. Przykładowa 1, 60-000 Poznań", "61 000 00 10")
    }

    /**
     * Opens the grades screen, taps the course and returns once its page shows the course code.
     * The callers continue on that page.
     */
    private fun openCourse(): MainActivity {
        val main = driver.open(R.id.nav_grades, "100001")
        driver.awaitScreen<GradesFragment>(main, "Linear algebra")
        tapText(driver.current(main).requireView(), "Linear algebra")
        driver.awaitScreen<CourseFragment>(main, "11-ALG-101")
        return main
    }
}
