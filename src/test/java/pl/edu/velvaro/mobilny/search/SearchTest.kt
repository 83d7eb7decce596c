/*
 * Robolectric tests of searching from the dashboard. search signs in, expands the toolbar's search
 * action and submits a query; the tests then check the SearchFragment results, a category's more
 * view and the profiles that results open. One test switches the WelraNor module on with
 * switchFeature, and tearDown switches it off after every test so that it does not carry into
 * later tests.
 */
package pl.edu.velvaro.mobilny.search

import pl.edu.velvaro.mobilny.tapText
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.firstView
import pl.edu.velvaro.mobilny.shownTexts
import pl.edu.velvaro.mobilny.services.switchFeature
import pl.edu.velvaro.mobilny.services.shown
import pl.edu.velvaro.mobilny.services.waitFor
import pl.edu.velvaro.mobilny.services.waitForScreen
import pl.edu.velvaro.mobilny.study.viewsOf
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.userdisplay.views.ExamineeTestsList
import pl.poznan.ue.mobilny.R

/** Searching from the dashboard's search box, and a person's profile opened from the results. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val driver = AppDriver()

    @After
    fun tearDown() {
        switchFeature(Feature.Module.WelraNor, false)
        driver.stop()
    }

    /** Signs in and submits [query] in the dashboard's search box. */
    private fun search(query: String, userId: String = "100001"): MainActivity {
        val main = driver.signIn(userId).get()
        // The search action belongs to the dashboard's toolbar menu, so the dashboard must be on
        // screen before the menu is used.
        driver.waitForScreen<DashboardFragment>(main)
        driver.settle(1_000) { false }
        val item = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery(query, true)
        driver.settle(1_000) { false }
        return main
    }

    @Test
    fun aBlankQueryOpensNoSearch() {
        // A query of spaces only leaves the dashboard in place and opens no SearchFragment.
        val main = search("   ")
        assertTrue(driver.current(main) is DashboardFragment)
    }

    @Test
    fun searchingFindsStudentsStaffCoursesAndUnits() {
        val main = search("Przykład")
        driver.waitForScreen<SearchFragment>(main)

        val people = driver.waitFor(main, "Przykładowa Anna")
        assertTrue(people, people.contains("Przykładowa Anna"))
        // The list is found even when not shown. Scrolling to the last item makes the RecyclerView
        // bind its last rows, so the course and unit results further down can be read.
        val results = firstView(driver.current(main).requireView(), shownOnly = false) { it is RecyclerView } as RecyclerView
        results.scrollToPosition(results.adapter!!.itemCount - 1)
        val more = driver.waitFor(main, "Example Faculty")
        assertTrue(more, more.contains("Example Studies"))
        assertTrue(more, more.contains("Example Faculty"))

        // a category's "more" shows that category alone
        results.scrollToPosition(0)
        // Back at the top, the more link is tapped, and the wait lasts until no more label is
        // shown; the list must then show the students alone.
        driver.settle(500) { false }
        tapText(results, main.getString(R.string.fragment_search_more))
        val moreLabel = main.getString(R.string.fragment_search_more)
        driver.settle { !driver.shown(main).contains(moreLabel) }
        val students = driver.waitFor(main, "Przykładowa Anna")
        assertTrue(students, students.contains("Przykładowa Anna"))
        assertFalse(students, students.contains(moreLabel))
    }

    @Test
    fun aPersonFoundOpensTheirProfile() {
        val main = search("Testowy")
        driver.waitFor(main, "Testowy")

        tapText(main, "Testowy Jan")

        driver.waitForScreen<UserDisplayFragment>(main)
        // The staff member's profile shows office hours, phone and e-mail, and the hours are
        // waited for since they load with it.
        val screen = driver.waitFor(main, "Tuesday 10:00-11:30")
        assertTrue(screen, screen.contains("Tuesday 10:00-11:30"))
        assertTrue(screen, screen.contains("000 000 000"))
        assertTrue(screen, screen.contains("jan.testowy@example.org"))
    }

    @Test
    fun aStudentsProfileShowsHerTestsToALecturer() {
        switchFeature(Feature.Module.WelraNor, true) // off in the app's configuration
        // Searching as 100002, the lecturer of these tests, makes the student's profile show her
        // tests.
        val main = search("Przykład", "100002")
        driver.waitFor(main, "Przykładowa Anna")

        tapText(main, "Przykładowa Anna")

        driver.waitForScreen<UserDisplayFragment>(main)
        // her one test, in the list of the student's tests, with its course and its term
        assertTrue(driver.settle { viewsOf(driver.current(main).requireView(), ExamineeTestsList::class.java).any { it.isShown && it.layoutContainer.childCount == 1 } })
        // layoutContainer holds one row per test; the row's shown texts are the header, the course
        // and the term, in that order.
        val row = viewsOf(driver.current(main).requireView(), ExamineeTestsList::class.java).first { it.isShown }.layoutContainer
        assertEquals(listOf("Tests", "Linear algebra", "2026Z"), shownTexts(row))
    }
}
