/*
 * Robolectric tests that seed the stub server's JSON through AppDriver, sign in and check what the
 * home dashboard shows and where its taps lead. Each test edits the server data before
 * signInToDashboard, so the rows exist when the dashboard loads, then waits with driver.settle and
 * reads the shown text through driver.screen or shownTexts. The helpers lang, day and
 * addLatestGrade build the seeded rows. Because day counts from the real current date, the seeded
 * rows stay today's, yesterday's and so on whenever the tests run. swipeAndTapTheAction drives a
 * raw touch gesture on the grades list. The one test that turns on a module turns it off again in
 * finally.
 */
package pl.edu.velvaro.mobilny

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.articles.ArticleWrapperFragment
import pl.edu.velvaro.mobilny.changelog.ChangelogFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.search.SearchFragment
import pl.edu.velvaro.mobilny.services.switchFeature
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.poznan.ue.mobilny.R
import stubs.server.ApiError
import stubs.server.UsosStubServer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The home dashboard, my profile from its header, the "what's new" list shown over it. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * A new driver for each test instance, so each test gets its own stub server and data;
     * tearDown stops it after every test.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * Puts the same text under both "pl" and "en", so the assertions find it whichever language
     * the app shows.
     */
    private fun lang(text: String) = driver.server.data().objectNode().put("pl", text).put("en", text)

    /**
     * Builds a server timestamp counted from today in the device's calendar. For example, day(-1,
     * "10:00:00") gives yesterday's date as yyyy-MM-dd followed by " 10:00:00". Locale.ENGLISH
     * keeps the date digits fixed whatever the default locale is.
     */
    private fun day(daysFromNow: Int, time: String): String {
        val day = Calendar.getInstance().apply { add(Calendar.DATE, daysFromNow) }.time
        return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day) + " " + time
    }

    /**
     * Appends a grade for user 100001, changed yesterday, to latest_grades. Its exam report takes
     * examId, and its course id is derived from examId, so "700201" gives "C-700201". Calling it
     * again with another examId adds a second, distinct grade.
     */
    private fun addLatestGrade(examId: String, courseName: String) {
        (driver.server.data()["latest_grades"] as ArrayNode).addObject().put("user_id", "100001").put("value_symbol", "4,5")
            .put("date_modified", day(-1, "10:00:00"))
            .putObject("exam_report").put("id", examId)
            .putObject("course").put("id", "C-$examId").set<ObjectNode>("name", lang(courseName))
    }

    /**
     * Seeds one row of each kind the dashboard lists: a grade, a class running today and a news
     * article from two days ago. It checks that all three appear and that tapping the article
     * opens it.
     */
    @Test
    fun theDashboardShowsTheNewGradesTodaysClassesAndTheNews() {
        val data = driver.server.data()
        addLatestGrade("700201", "Linear algebra")
        (data["timetable"] as ArrayNode).addObject().put("user_id", "100001").put("type", "classgroup")
            .put("start_time", day(0, "10:15:00")).put("end_time", day(0, "11:45:00"))
            .put("course_id", "INF-103").put("classtype_id", "WYK").put("group_number", "1")
            .set<ObjectNode>("course_name", lang("Programming"))
            .set<ObjectNode>("classtype_name", lang("Lecture"))
            .putArray("lecturer_ids").add("100002")
        (data["news"]["items"] as ArrayNode).addObject().putObject("article").put("id", "900001")
            .put("publication_date", day(-2, "09:00:00"))
            .set<ObjectNode>("title", lang("The new academic year begins"))
            .set<ObjectNode>("headline_html", lang("Welcome back"))
            .putObject("image_urls")

        val main = driver.signInToDashboard()
        // The condition is always false, so this call only lets the loads run for up to three
        // seconds before the screen is read.
        driver.settle(3_000) { false }

        val screen = driver.screen(driver.current(main))
        assertTrue(screen, screen.contains("Linear algebra"))
        assertTrue(screen, screen.contains("Programming"))
        assertTrue(screen, screen.contains("The new academic year begins"))
        // A grade was seeded, so the empty-grades text must not show alongside it.
        assertFalse(screen, screen.contains(main.getString(R.string.core_dash_grades_empty)))

        // Tapping the news title must replace the dashboard with the article screen, and the
        // article's id must be passed as its ARTICLE_ID argument.
        assertTrue(tapText(driver.current(main).requireView(), "The new academic year begins"))
        driver.settle(1_000) { false }
        assertTrue(driver.current(main).toString(), driver.current(main) is ArticleWrapperFragment)
        assertEquals("900001", driver.current(main).arguments?.getString("ARTICLE_ID"))
    }

    @Test
    fun aNewsItemWithoutADateIsLeftOutAndTheRestIsShown() {
        val news = driver.server.data()["news"]["items"] as ArrayNode
        // The first article has a null publication_date. The second is dated, so the list still
        // has a row to show.
        news.addObject().putObject("article").put("id", "900002").putNull("publication_date")
            .set<ObjectNode>("title", lang("An undated notice"))
        news.addObject().putObject("article").put("id", "900001").put("publication_date", day(-2, "09:00:00"))
            .set<ObjectNode>("title", lang("The new academic year begins"))

        val main = driver.signInToDashboard()

        // Waits until the dated article shows before checking that the undated one is absent; an
        // absence check made before loading would pass trivially.
        assertTrue(driver.settle { shownTexts(main).contains("The new academic year begins") })
        assertFalse(shownTexts(main).contains("An undated notice"))
    }

    @Test
    fun searchingFromTheToolbarOpensTheSearchWithTheText() {
        val main = driver.signInToDashboard()
        // The search item lives in the activity's toolbar menu, not in the dashboard fragment.
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)

        // Expanding the item first makes its action view the live SearchView. setQuery with submit
        // set to true then fires the submit as pressing search would.
        search.expandActionView()
        (search.actionView as SearchView).setQuery("Testowy", true)
        driver.settle(1_000) { false }

        assertTrue(driver.current(main).toString(), driver.current(main) is SearchFragment)
        assertEquals("Testowy", driver.current(main).arguments?.getString("FILTER_TEXT"))
    }

    @Test
    fun theUnpaidRestIsSummedPerCurrency() {
        val payments = driver.server.data()["user_payments"] as ArrayNode
        // The id is built after addObject has appended the row, so size() already counts it. Each
        // id is therefore one higher than the previous one.
        fun payment(total: Double, saldo: Double, state: String, currency: String) =
            payments.addObject().put("user_id", "100001").put("id", "${800001 + payments.size()}")
                .put("total_amount", total).put("saldo_amount", saldo).put("state", state)
                .putObject("currency").put("id", currency)
        // The unpaid rest of a payment is total minus saldo. For PLN that is (100 - 40) + (50 - 0)
        // = 110. The 300 PLN payment is paid and left out, and the EUR payment adds a separate 20.
        payment(100.0, 40.0, "unpaid", "PLN")
        payment(50.0, 0.0, "unpaid", "PLN")
        payment(300.0, 0.0, "paid", "PLN")
        payment(20.0, 0.0, "unpaid", "EUR")

        val main = driver.signInToDashboard()

        // The two currency lines may come in either order, so both orders are accepted.
        assertTrue(driver.settle { shownTexts(main).contains("110.00 PLN\n20.00 EUR") || shownTexts(main).contains("20.00 EUR\n110.00 PLN") })
    }

    @Test
    fun atMostThreeUnfilledSurveysAreListedAndEachOpensItsSurvey() {
        val surveys = driver.server.data()["surveys_to_fill"] as ArrayNode
        // Survey B is already filled, which leaves A, C, D and E unfilled. With at most three
        // listed in order, A, C and D show and E does not.
        for ((id, filled) in listOf("A" to false, "B" to true, "C" to false, "D" to false, "E" to false)) {
            surveys.addObject().put("user_id", "100001").put("id", "5000$id").put("survey_type", "general")
                .put("can_i_fill_out", !filled).put("did_i_fill_out", filled)
                .set<ObjectNode>("name", lang("Survey $id"))
        }

        val main = driver.signInToDashboard()
        // Waits for the first survey before the other checks, so they run against a loaded list.
        assertTrue(driver.settle { shownTexts(main).contains("Survey A") })

        assertTrue(shownTexts(main).contains("Survey C") && shownTexts(main).contains("Survey D"))
        assertFalse(shownTexts(main).contains("Survey B") || shownTexts(main).contains("Survey E"))
        assertTrue(tapText(driver.current(main).requireView(), "Survey C"))
        driver.settle(1_000) { false }
        assertTrue(driver.current(main) is SurveyFragment)
        // The survey opened is the one tapped, passed by its id as SURVEY_ID.
        assertEquals("5000C", driver.current(main).arguments?.getString("SURVEY_ID"))
    }

    @Test
    fun aLecturerSeesTheProtocolsWaitingForHisGrades() {
        // A protocol for grader 100002 with one session, a course unit, and a course edition that
        // carries its term and course.
        val report = (driver.server.data()["grader_exams"] as ArrayNode).addObject().put("grader_id", "100002").put("id", "600001")
            .set<ObjectNode>("description", lang("Written exam"))
        report.putArray("sessions").addObject().put("number", 1).put("examrep_id", "600001")
        report.putObject("course_unit").put("id", "60001")
        report.putObject("course_edition").apply {
            putObject("term").put("id", "2026Z")
            putObject("course").put("id", "INF-201").set<ObjectNode>("name", lang("Databases"))
        }

        // Signs in as the grader rather than the default user, whose dashboard has no protocols.
        val main = driver.signInToDashboard("100002")
        assertTrue(driver.settle { shownTexts(main).contains("Databases") })

        val screen = driver.screen(driver.current(main))
        // The subtitle joins the course id, the term id and the general-report label with ", ",
        // for example "INF-201, 2026Z, " followed by that string.
        assertTrue(screen, screen.contains("INF-201, 2026Z, " + main.getString(R.string.fragment_grades_report_general)))
        assertTrue(screen, screen.contains("Written exam"))
    }

    @Test
    fun aSwipedGradeIsSeenAndStaysHiddenWhenANewGradeReloadsTheDashboard() {
        addLatestGrade("700201", "Linear algebra")
        val main = driver.signInToDashboard()
        assertTrue(driver.settle { shownTexts(main).contains("Linear algebra") })

        // Swiping the only grade and tapping its action marks it seen, which leaves the grades
        // list empty.
        swipeAndTapTheAction(main.findViewById(R.id.recyclerViewNewGrades))
        assertTrue(driver.settle { shownTexts(main).contains(main.getString(R.string.core_dash_grades_empty)) })

        addLatestGrade("700202", "Statistics")
        // The NEW_GRADE local broadcast makes the dashboard reload. The new grade shows, while the
        // swiped one must stay hidden after the reload.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("NEW_GRADE"))
        assertTrue(driver.settle { shownTexts(main).contains("Statistics") })
        assertFalse(shownTexts(main).contains("Linear algebra"))
    }

    /**
     * Swipes the first row of [list] left past its action and taps the action, as a finger does, with the list drawn
     * after each touch as the screen's frames draw it.
     */
    private fun swipeAndTapTheAction(list: RecyclerView) {
        // An offscreen bitmap the size of the list. Drawing into it runs the list's draw pass,
        // which the tests otherwise never trigger.
        val frame = Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888))
        val row = list.getChildAt(0)
        val y = (row.top + row.bottom) / 2f
        // The tap point sits half of the R.dimen.dp72 dimension in from the row's right edge,
        // level with the row's middle.
        val actionX = row.right - list.resources.getDimension(R.dimen.dp72) / 2
        // Shared by every event of a gesture: each later event carries the down time of the
        // ACTION_DOWN that began it.
        var downTime = 0L
        fun touch(action: Int, x: Float) {
            val now = SystemClock.uptimeMillis()
            if (action == MotionEvent.ACTION_DOWN) downTime = now
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0))
            // Advances the main looper 400 ms after each event, so posted work and animations run
            // before the next touch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            list.draw(frame)
        }
        // The drag starts 10 px inside the right edge. Five 40 px moves bring it 200 px left, and
        // the finger lifts 210 px in from the edge.
        touch(MotionEvent.ACTION_DOWN, row.right - 10f)
        for (step in 1..5) touch(MotionEvent.ACTION_MOVE, row.right - 10f - step * 40f)
        touch(MotionEvent.ACTION_UP, row.right - 210f)
        // A separate down and up at the action's position, which is the tap on the revealed
        // action.
        touch(MotionEvent.ACTION_DOWN, actionX)
        touch(MotionEvent.ACTION_UP, actionX)
    }

    @Test
    fun aServerErrorShowsAsAnError() {
        // Every timetable request gets a 400 error, so the dashboard's timetable load fails.
        driver.server.register("services/tt/user", UsosStubServer.Auth.ACCESS_TOKEN) { throw ApiError(400, "object_not_found", "No timetable.") }

        val main = driver.signInToDashboard()

        assertTrue(driver.settle { shownTexts(main).contains(main.getString(R.string.message_response_error)) })
    }

    @Test
    fun tappingTheHeaderOpensMyProfile() {
        val main = driver.signInToDashboard()
        driver.settle(2_000) { false }

        // The header is the UserInfoView, and clicking it opens the signed-in user's profile.
        main.findViewById<UserInfoView>(R.id.layoutUser).performClick()
        // Waits until the profile is resumed, then lets it load for two more seconds before it is
        // read.
        driver.settle { (driver.current(main) as? UserDisplayFragment)?.isResumed == true }
        driver.settle(2_000) { false }

        val profile = driver.current(main)
        assertTrue(profile.toString(), profile is UserDisplayFragment)
        assertEquals("100001", profile.arguments?.getString("USER_ID"))
        // Passes once the stub user's profile text has been shown in the profile's own view.
        assertTrue(driver.settle { shownTexts(profile.requireView()).any { "Przykładowa" in it } })
    }

    @Test
    fun aReportToSignShowsWithoutTheEmptyText() {
        switchFeature(Feature.Module.Theses, true) // off in the app's configuration
        // The try and finally turn the module back off even when an assertion fails, so later
        // tests see the app's configuration.
        try {
            (driver.server.data()["signable_diploma_exam_reports"] as ArrayNode).addObject().put("id", "6001")
                .put("signer_id", "100001").put("status", "passed").set<ObjectNode>("name", lang("Diploma exam report"))
            // The report is seeded before sign-in, so it is present when the dashboard loads.
            val main = driver.signInToDashboard()

            assertTrue(driver.settle { shownTexts(main).contains("Diploma exam report") })
            // With a report listed, the empty-diploma text must not show.
            assertFalse(shownTexts(main).contains(main.getString(R.string.core_dash_diploma_empty)))
        } finally {
            switchFeature(Feature.Module.Theses, false)
        }
    }

    @Test
    fun whatsNewShowsOnceAndIsMarkedSeenOnOk() {
        // a lecturer: the attendance entries, which depend on the user, are in the first list
        val main = driver.signInToDashboard("100002")
        // The changelog dialog is expected to be added under the tag "changelog" once the
        // dashboard settles.
        driver.settle(2_000) { false }
        assertTrue(main.supportFragmentManager.findFragmentByTag("changelog") is ChangelogFragment)
        // Records which entries are unseen before OK is pressed, so the saved keys can be compared
        // with them afterwards.
        val unseen = ChangelogFragment.UnseenChangelogFinder.findUnseenFeatures(main)
        assertTrue(unseen.isNotEmpty())
        assertTrue(driver.screen(main).contains(main.getString(R.string.changelog_welcome, main.getString(R.string.app_name), "1.13.1d")))

        assertTrue(driver.clickDialogButton(main.getString(R.string.ok)))
        driver.settle(1_000) { false }

        assertTrue(ChangelogFragment.UnseenChangelogFinder.findUnseenFeatures(main).isEmpty())
        // Pressing OK stores one key for each unseen entry in the "changelog" preferences file,
        // and stores nothing else.
        assertEquals(unseen.keys, main.getSharedPreferences("changelog", 0).all.keys)
        // back on the dashboard it doesn't show again
        driver.select(main, R.id.nav_grades)
        driver.select(main, R.id.nav_home)
        assertTrue(driver.current(main) is DashboardFragment)
        assertFalse(main.supportFragmentManager.findFragmentByTag("changelog")?.isAdded == true)
    }
}
