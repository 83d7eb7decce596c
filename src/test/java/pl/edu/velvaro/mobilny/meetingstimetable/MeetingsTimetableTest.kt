/*
 * Adds a consultation date for today to the server's data, reaches a lecturer's profile the way a
 * student does, from grades through a course, and checks that the consultations timetable lists
 * that date. openLecturer waits on each screen for a text that proves it has loaded before tapping
 * the next link. The new date is added before the app opens, so the first load already includes
 * it.
 */
package pl.edu.velvaro.mobilny.meetingstimetable

import pl.edu.velvaro.mobilny.tapText
import android.view.View
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.poznan.ue.mobilny.R
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MeetingsTimetableTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aLecturersConsultationsShowTheirDatesThisWeek() {
        val today = LocalDate.now()
        val dates = driver.server.data()["meetings_dates"] as ArrayNode
        // The date copies the first existing one, so it keeps that meeting's other fields, with a
        // new id and today's times. An end of 23:59:59 keeps it from being over at any time of day
        // the test runs.
        dates.add((dates[0].deepCopy<ObjectNode>()).put("id", "9099")
            .put("start_time", "$today 16:00:00").put("end_time", "$today 23:59:59")) // the screen lists what is not over
        val main = openLecturer(driver)

        // the profile's consultations row (its module is off in the app's config, so the row stays hidden)
        driver.current(main).requireView().findViewById<View>(R.id.meetingsContainer).performClick()

        // "16:00" is the start time added above.
        driver.awaitScreen<MeetingsTimetableFragment>(main, "Project consultations", "16:00")
    }

    companion object {
        /** The profile of the lecturer of a course of the student's grades, as the student reaches it. */
        fun openLecturer(driver: AppDriver): MainActivity {
            // User 100001 is the student whose grades list the course.
            val main = driver.open(R.id.nav_grades, "100001")
            driver.awaitScreen<GradesFragment>(main, "Linear algebra")
            tapText(driver.current(main).requireView(), "Linear algebra")
            driver.awaitScreen<CourseFragment>(main, "Testowy Jan")
            tapText(driver.current(main).requireView(), "Testowy Jan")
            driver.awaitScreen<UserDisplayFragment>(main, "Jan")
            return main
        }
    }
}
