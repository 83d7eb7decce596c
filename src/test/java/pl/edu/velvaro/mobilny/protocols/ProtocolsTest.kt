/*
 * Robolectric tests of entering grades in exam protocols as user 100002. setUp copies report 8101
 * from study_examreps into grader_exams so that the protocols list includes it. openSession opens
 * that protocol's session screen, and grade picks a grade in one student's row, saves it and
 * returns that student's entry from session 8101|1 in the server's store. The returned node is the
 * store's own object, so the tests poll it with settle until the save arrives.
 */
package pl.edu.velvaro.mobilny.protocols

import pl.edu.velvaro.mobilny.shownTexts
import pl.edu.velvaro.mobilny.tapText
import android.view.View
import android.widget.Spinner
import app.grades.ui.GradeEditSessionView
import androidx.core.os.bundleOf
import app.util.UiUtils
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.study.snackbarText
import pl.edu.velvaro.mobilny.study.viewsOf
import pl.poznan.ue.mobilny.R

@RunWith(RobolectricTestRunner::class)
class ProtocolsTest {
    private val driver = AppDriver()

    /**
     * deepCopy keeps the grader's entry apart from study_examreps, so a change made through one
     * does not show in the other.
     */
    @Before
    fun setUp() {
        // the lecturer's report, as the grader's list holds it
        (driver.server.data()["grader_exams"] as ArrayNode).add(driver.server.data()["study_examreps"]["8101"].deepCopy<ObjectNode>())
    }

    @After
    fun tearDown() = driver.stop()

    @Test
    fun theLecturerGradesAStudentInTheSessionOfAProtocol() {
        val main = openSession()

        val grade = grade(main, "Próbna Beata", "5")

        // grade_value starts as a null node, whose get returns null, hence the safe call: the
        // check stays false until the server stores the grade.
        assertTrue(driver.settle { grade["grade_value"]["symbol"]?.asText() == "5" })
        assertEquals("100002", grade["grader"]["id"].asText())
    }

    @Test
    fun aGradeTheServerRefusesShowsItsReason() {
        val main = openSession()
        (driver.server.data()["study_exam_sessions"]["8101|1"]["all_grades"][1] as ObjectNode).put("is_editable", false)

        val grade = grade(main, "Próbna Beata", "5")

        assertTrue(driver.settle { snackbarText(main) == main.getString(R.string.fragment_grades_grade_not_editable_to_set) })
        assertTrue(grade["grade_value"].isNull)
    }

    /**
     * The student's profile is opened directly inside the protocols section, and its Exam row
     * leads to EditStudentGradeFragment for that student. grade then receives an empty name: every
     * text contains the empty string, so the first grade row on that screen is taken.
     */
    @Test
    fun aStudentsGradesInAProtocolAreEdited() {
        val main = driver.open(R.id.nav_protocols, "100002")
        // the student's profile, as a search result opens it: its protocol row opens the student's grades in it
        UiUtils.showFragmentOrDefault(UserDisplayFragment().apply { arguments = bundleOf("USER_ID" to "100201") }, main.supportFragmentManager)
        driver.awaitScreen<UserDisplayFragment>(main, "Exam")
        tapText(driver.current(main).requireView(), "Exam")
        driver.awaitScreen<EditStudentGradeFragment>(main, "Beata Próbna", "Linear algebra")

        val grade = grade(main, "", "3")

        assertTrue(driver.settle { grade["grade_value"]["symbol"]?.asText() == "3" })
    }

    /**
     * The edit screen must list both students before grade searches its rows, so openSession waits
     * for their names.
     */
    private fun openSession(): MainActivity {
        val main = driver.open(R.id.nav_protocols, "100002")
        driver.awaitScreen<ProtocolsListFragment>(main, "Linear algebra", "11-ALG-101, Lecture")
        tapText(driver.current(main).requireView(), "Linear algebra")
        driver.awaitScreen<EditGradesFragment>(main, "Linear algebra", "Przykładowa Anna", "Próbna Beata")
        return main
    }

    /** Picks [symbol] for the student [name] and saves it; returns the student's grade in the server's store. */
    private fun grade(main: MainActivity, name: String, symbol: String): ObjectNode {
        // The row is the first GradeEditSessionView whose joined shown texts contain name; first()
        // fails the test when no row matches.
        val row = viewsOf(driver.current(main).requireView(), GradeEditSessionView::class.java).first { shownTexts(it).joinToString("\n").contains(name) }
        // Tapping the session title opens the row's grade selector, and the following wait lets it
        // build before the spinner is looked up.
        tapText(row, row.sessionTitle.text.toString())
        driver.settle(1_000) { false }
        // single() requires exactly one Spinner inside gradeSelect.
        val spinner = viewsOf(row.gradeSelect, Spinner::class.java).single()
        // Selects the position whose item equals symbol, so the items must be the grade symbols as
        // strings; first() fails if none matches.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == symbol })
        driver.settle(500) { false }
        driver.screen(main)
        tapText(row, main.getString(R.string.study_tests_save))
        // Always returns the entry for user 100201 in session 8101|1, whatever name was passed.
        return driver.server.data()["study_exam_sessions"]["8101|1"]["all_grades"]
            .first { it["user"]["id"].asText() == "100201" } as ObjectNode
    }
}
