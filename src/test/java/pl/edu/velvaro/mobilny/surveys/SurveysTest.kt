/*
 * Tests the surveys screens for student 100001 and lecturer 100002 against the server's data.
 * addSurvey puts one survey with a single two-answer question into "surveys_to_fill", and
 * openSurvey opens it from the surveys list. The tests then check what reaches
 * "services_survey_answers", or what the screen shows.
 */
package pl.edu.velvaro.mobilny.surveys

import pl.edu.velvaro.mobilny.tapText
import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.day
import pl.edu.velvaro.mobilny.firstView
import pl.edu.velvaro.mobilny.services.json
import pl.edu.velvaro.mobilny.services.list
import pl.edu.velvaro.mobilny.services.waitFor
import pl.edu.velvaro.mobilny.services.waitForScreen
import pl.poznan.ue.mobilny.R

/** Filling out a survey; a lecturer's surveys about them and their status. */
@RunWith(RobolectricTestRunner::class)
class SurveysTest {
    /**
     * Each test gets its own driver, which tearDown stops.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * filledOut sets did_i_fill_out, and its negation sets can_i_fill_out, so the survey is either
     * open or already done. The dates go through day() like the app's own formatting. Question Q1
     * offers A1 ("Yes", value 1) and A2 ("No", value 0). The id SV-1 is fixed, so call this once
     * per test.
     */
    private fun addSurvey(filledOut: Boolean = false) = driver.list("surveys_to_fill").add(driver.json("""
        {"id": "SV-1", "user_id": "100001", "name": {"pl": "Ocena zajęć", "en": "Class evaluation"},
         "start_date": "${day("2026-12-01")}", "end_date": "${day("2027-01-31")}", "can_i_fill_out": ${!filledOut}, "did_i_fill_out": $filledOut,
         "group": {"group_number": 1, "course_name": {"pl": "Przykładoznawstwo", "en": "Example Studies"}, "course_unit_id": "5101",
                   "course_id": "10-PRZ-1", "term_id": "2026Z", "class_type": {"pl": "Wykład", "en": "Lecture"}},
         "faculty": {"id": "40", "name": {"pl": "Wydział Przykładowy", "en": "Example Faculty"}}, "survey_type": "course",
         "lecturer": {"id": "100002", "first_name": "Jan", "last_name": "Testowy", "email": "jan.testowy@example.org", "has_email": true,
                      "titles": {"before": "dr", "after": null}, "photo_urls": {}},
         "headline_html": "<p>Oceń zajęcia</p>", "has_final_comment": false,
         "questions": [{"id": "Q1", "display_text_html": {"pl": "Czy zajęcia były ciekawe?", "en": "Were the classes interesting?"},
                        "possible_answers": [{"id": "A1", "display_text_html": {"pl": "Tak", "en": "Yes"}, "value": "1"},
                                             {"id": "A2", "display_text_html": {"pl": "Nie", "en": "No"}, "value": "0"}],
                        "level": "0", "number": "1", "allow_comment": false, "comment_length": null}]}"""))

    /**
     * The text to wait for defaults to the question. A survey that is already filled out never
     * shows the question, so that test passes the dialog's message instead. also returns the
     * activity.
     */
    private fun openSurvey(waitFor: String = "Were the classes interesting?") = driver.open(R.id.nav_surveys).also { main ->
        driver.waitFor(main, "Example Studies")
        // The list row is found by the course's English name.
        tapText(main, "Example Studies")
        driver.waitForScreen<SurveyFragment>(main)
        // The form loads after the screen appears, so its text is awaited separately.
        driver.waitFor(main, waitFor)
    }

    @Test
    fun aSurveyAlreadyFilledOutShowsOnlyItsDialog() {
        addSurvey(filledOut = true)
        val main = openSurvey(driver.app.getString(R.string.fragment_survey_filled_out))

        val screen = driver.waitFor(main, main.getString(R.string.fragment_survey_filled_out))
        assertTrue(screen, screen.contains(main.getString(R.string.fragment_survey_filled_out)))
        // A survey already filled out shows only the dialog, never its questions.
        assertFalse(screen, screen.contains("Were the classes interesting?"))
    }

    @Test
    fun aSurveyFilledOutSendsItsAnswers() {
        addSurvey()
        val main = openSurvey()

        (firstView(driver.current(main).requireView(), shownOnly = false) { it is RadioButton && it.text.toString() == "Yes" } as RadioButton).performClick()
        // The answer is chosen on the line above, without shownOnly, so the radio button counts
        // even when scrolled off screen.
        tapText(main, main.getString(R.string.fragment_survey_send))
        // Waits until the server has stored an answer set.
        driver.settle { driver.list("services_survey_answers").size() > 0 }

        val answer = driver.list("services_survey_answers")[0]
        assertEquals("SV-1", answer["survey_id"].asText())
        // Answers are keyed by question id and hold the chosen answer ids, so choosing "Yes" sends
        // A1 for Q1.
        assertEquals("A1", answer["answers"]["Q1"]["answers"][0].asText())
    }

    @Test
    fun aSurveyTheServerRefusedCanBeSentAgain() {
        addSurvey()
        val main = openSurvey()
        (firstView(driver.current(main).requireView(), shownOnly = false) { it is RadioButton && it.text.toString() == "Yes" } as RadioButton).performClick()
        // The stored survey object is changed in place, so the server's next reply reflects the
        // change.
        val survey = driver.list("surveys_to_fill")[0] as ObjectNode

        // While can_i_fill_out is false, the send is refused.
        survey.put("can_i_fill_out", false)
        tapText(main, main.getString(R.string.fragment_survey_send))
        // Gives the refused send time to finish before the flag is restored.
        driver.settle(1_000) { false }
        survey.put("can_i_fill_out", true)
        // The second send, after the refusal, must go through.
        tapText(main, main.getString(R.string.fragment_survey_send))
        driver.settle { driver.list("services_survey_answers").size() > 0 }

        assertEquals("SV-1", driver.list("services_survey_answers")[0]["survey_id"].asText())
    }

    @Test
    fun aSurveyWithNothingAnsweredIsNotSent() {
        addSurvey()
        val main = openSurvey()

        tapText(main, main.getString(R.string.fragment_survey_send))
        // Advances the main looper by 500 ms, so the snackbar is shown but has not yet timed out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // the snackbar's message, shown for a short while
        val message = main.getString(R.string.fragment_survey_error_message)
        // The whole window is searched, not the fragment's view, and isShown is checked in the
        // predicate because shownOnly is false.
        assertTrue(firstView(main.window.decorView, shownOnly = false) { it is TextView && it.isShown && it.text.toString() == message } != null)
        // Nothing may reach the server when no question was answered.
        assertEquals(0, driver.list("services_survey_answers").size())
    }

    @Test
    fun aLecturerSeesTheSurveysAboutThemAndTheirStatusUpdates() {
        // Opens the surveys about the user, as lecturer 100002.
        val main = driver.open(R.id.nav_surveys_about_me, "100002")
        val list = driver.waitFor(main, "Class survey")
        // The row shows the survey's count from the server's data; the count 7 is later raised to
        // 12.
        assertTrue(list, list.contains("7 / 20"))

        tapText(main, "Class survey")

        // Tapping the row opens the survey's status screen.
        driver.waitForScreen<SurveyStatusFragment>(main)
        val status = driver.waitFor(main, "Summer semester 2025/26")
        assertTrue(status, status.contains("7"))
        (driver.list("services_surveys_about_me")[0] as ObjectNode).put("filled_out_count", 12)
        // Waits up to 12 s. The new count can appear only if the status screen reloads on its own
        // after the store changes.
        val updated = driver.waitFor(main, "12", 12_000)
        assertTrue(updated, updated.contains("12"))
    }
}
