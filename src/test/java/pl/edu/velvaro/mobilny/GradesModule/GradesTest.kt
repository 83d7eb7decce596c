/*
 * Checks the grades screen of user 100001: terms with their courses, codes, ECTS and grades. It
 * also checks the toolbar filter, the empty list when the user has no courses, and the opening of
 * grades from a new-grade notification. awaitScreen waits until GradesFragment shows every text
 * given.
 */
package pl.edu.velvaro.mobilny.GradesModule

import android.content.Intent
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.poznan.ue.mobilny.R

@RunWith(RobolectricTestRunner::class)
class GradesTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun myGradesShowEachTermsCoursesWithTheirGradesAndEcts() {
        val main = driver.open(R.id.nav_grades, "100001")

        // Both courses must be listed, each with its term, ECTS, type and grade.
        driver.awaitScreen<GradesFragment>(main, "Linear algebra", "11-ALG-101", "2026Z", "ECTS: 6", "Exam", "4,5",
            "Programming", "2025L", "ECTS: 5", "Credit", "3")
        // typing in the toolbar's search filters the list
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        // The item is expanded so that its SearchView is live. setQuery with false filters on the
        // text alone, without submitting a search.
        search.expandActionView()
        (search.actionView as SearchView).setQuery("Programming", false)
        driver.settle(1_000) { false }
        val filtered = driver.awaitScreen<GradesFragment>(main, "Programming")
        // Once filtered, the other course must be gone.
        assertFalse(filtered, filtered.contains("Linear algebra"))
    }

    @Test
    fun noCoursesGiveTheEmptyList() {
        // with returns the object under "study_user_courses". Removing the user's entry there
        // leaves them with no courses.
        driver.server.data().with("study_user_courses").remove("100001")

        val main = driver.open(R.id.nav_grades, "100001")

        driver.awaitScreen<GradesFragment>(main, main.getString(R.string.fragment_grades_empty_list))
    }

    @Test
    fun aNewGradeNotificationOpensMyGrades() {
        // Signs in before the activity starts, as happens when a notification is tapped later.
        driver.signIn("100001")

        // the extras the new grade notification puts on its intent
        val main = driver.start<MainActivity>(Intent(driver.app, MainActivity::class.java)
            .putExtra("ACTION", "NEW_GRADE").putExtra("EXAM_ID", "8002").putExtra("SESSION_NO", "2")).get()

        // The intent's extras, exam 8002 and session 2, must lead to the grades screen showing
        // that course's grade.
        driver.awaitScreen<GradesFragment>(main, "Programming", "3")
    }
}
