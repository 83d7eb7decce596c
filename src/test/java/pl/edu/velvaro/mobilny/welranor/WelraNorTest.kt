/*
 * Walks lecturer 100002 through the tests module: the list of tests, a test's tree of nodes, each
 * student's task points and final grades. Results are checked on screen with awaitScreen and in
 * driver.server's data, where study_test_nodes entry 9001 holds the test. Nested nodes are taken
 * by fixed indexes and kept as references, so later reads see what the app's requests changed.
 * openTree opens the list and taps the course, and saveGrade expands a student's row if needed,
 * picks a grade symbol and saves it.
 */
package pl.edu.velvaro.mobilny.welranor

import pl.edu.velvaro.mobilny.tapText
import android.view.View
import android.widget.Spinner
import app.tests.ui.EmployeeGradeEditView
import app.tests.ui.EmployeePointsEditView
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.study.snackbarText
import pl.edu.velvaro.mobilny.study.viewsOf
import pl.poznan.ue.mobilny.R

@RunWith(RobolectricTestRunner::class)
class WelraNorTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun myTestsAsLecturerListTheServersTests() {
        val main = driver.open(R.id.nav_employee_tests, "100002")

        driver.awaitScreen<WelraNorListFragment>(main, "Linear algebra", "All participants, 11-ALG-101")
    }

    @Test
    fun theTestTreeShowsItsNodesAndATaskShowsEachStudentsPoints() {
        val main = openTree()

        driver.awaitScreen<TestNodesFragment>(main, "Test 1", "Final grade")

        tapText(driver.current(main).requireView(), "Test 1")
        // The task node lists every student with their points, including a seeded 17.5.
        driver.awaitScreen<SoldeNiaFragment>(main, "Przykładowa Anna", "17.5", "Próbna Beata")
    }

    @Test
    fun theLecturerHidesATestFromStudents() {
        val main = openTree()
        driver.awaitScreen<TestNodesFragment>(main, "Linear algebra", "Test 1")
        tapText(driver.current(main).requireView(), "Linear algebra")
        // Tapping the root node shows its actions. The hide action appears while the test is
        // visible to students, and the show action replaces it afterwards.
        driver.awaitScreen<TestNodesFragment>(main, main.getString(R.string.fragment_employee_tests_hide_test))

        tapText(driver.current(main).requireView(), main.getString(R.string.fragment_employee_tests_hide_test))

        // The settle's result is asserted, so the test fails if visible_for_students of node 9001
        // never becomes false.
        assertTrue(driver.settle { !driver.server.data()["study_test_nodes"]["9001"]["visible_for_students"].asBoolean() })
        driver.awaitScreen<TestNodesFragment>(main, "Test 1")
        tapText(driver.current(main).requireView(), "Linear algebra")
        driver.awaitScreen<TestNodesFragment>(main, main.getString(R.string.fragment_employee_tests_show_test))
    }

    @Test
    fun theLecturerGradesAStudentsTaskAndPointsAboveTheMaximumAreRefused() {
        val main = openTree()
        driver.awaitScreen<TestNodesFragment>(main, "Test 1")
        tapText(driver.current(main).requireView(), "Test 1")
        driver.awaitScreen<SoldeNiaFragment>(main, "Próbna Beata")
        val row = viewsOf(driver.current(main).requireView(), EmployeePointsEditView::class.java).first { it.studentName.text == "Próbna Beata" }
        row.gradeContainer.performClick()
        driver.settle(1_000) { false }
        // This is the second student's points entry in the first subnode. It is kept as a
        // reference into the server's data, so the checks below see each save.
        val points = driver.server.data()["study_test_nodes"]["9001"]["subnodes_deep"][0]["task_node_details"]["all_students_points"][1]

        row.taskPoints.textInput.setText("25")
        row.saveButton.performClick()
        driver.settle(2_000) { snackbarText(main) != null }
        // 25 exceeds the task's maximum, so a snackbar reports it and the stored points stay null.
        assertEquals(main.getString(R.string.fragment_employee_tests_invalid_points_max), snackbarText(main))
        assertTrue(points["points"].isNull)

        // A comma decimal is accepted and stored with a dot, so 18,5 is saved as 18.5.
        row.taskPoints.textInput.setText("18,5")
        row.saveButton.performClick()
        assertTrue(driver.settle { points["points"].asText() == "18.5" })
    }

    @Test
    fun theLecturerGradesAStudentAndAGradeChangedInTheMeantimeIsNotOverwritten() {
        val main = openTree()
        driver.awaitScreen<TestNodesFragment>(main, "Final grade")
        tapText(driver.current(main).requireView(), "Final grade")
        driver.awaitScreen<SoldeNiaFragment>(main, "Próbna Beata", "Przykładowa Anna")
        // Index 0 is the first student's grade and index 1 the second's, matching the names used
        // in the saves below.
        val grades = driver.server.data()["study_test_nodes"]["9001"]["subnodes_deep"][1]["grade_node_details"]["all_students_grades"]

        saveGrade(main, "Próbna Beata", "5")
        assertTrue(driver.settle { grades[1]["grade_value"]["symbol"]?.asText() == "5" })

        // another grader changes Anna's grade after the screen read it
        (grades[0] as ObjectNode).put("last_changed", "2026-12-14 09:00:00")
        saveGrade(main, "Przykładowa Anna", "3")
        assertTrue(driver.settle { snackbarText(main) == main.getString(R.string.fragment_employee_tests_grades_modified) })
        assertEquals("4", grades[0]["grade_value"]["symbol"].asText())
    }

    /** Picks [symbol] in the row of the student [name] and saves it. */
    private fun saveGrade(main: MainActivity, name: String, symbol: String) {
        val row = viewsOf(driver.current(main).requireView(), EmployeeGradeEditView::class.java).first { it.studentName.text == name }
        // The grade container is clicked only while the extended part is hidden, so a row that is
        // already open is left as it is.
        if (row.extendedContainer.visibility != View.VISIBLE) row.gradeContainer.performClick()
        driver.settle(500) { false }
        val spinner = viewsOf(row.gradeSelect, Spinner::class.java).single()
        // Selects the position whose item equals the symbol. first throws if the spinner has no
        // such entry.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == symbol })
        driver.settle(500) { false }
        row.saveButton.performClick()
    }

    /** The lecturer's tree of the test of Linear algebra, opened from the lecturer's tests. */
    private fun openTree(): MainActivity {
        val main = driver.open(R.id.nav_employee_tests, "100002")
        driver.awaitScreen<WelraNorListFragment>(main, "Linear algebra")
        tapText(driver.current(main).requireView(), "Linear algebra")
        return main
    }
}
