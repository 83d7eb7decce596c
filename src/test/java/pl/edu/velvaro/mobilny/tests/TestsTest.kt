package pl.edu.velvaro.mobilny.tests

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.study.tapRow
import pl.poznan.ue.mobilny.R

@RunWith(RobolectricTestRunner::class)
class TestsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun myTestResultsShowTheTestTreeWithMyPointsAndGrade() {
        val main = driver.open(R.id.nav_tests, "100001")
        driver.awaitScreen<TestsListFragment>(main, "Linear algebra", "Limited to groups 1, 3, 11-ALG-101")

        tapRow(driver.current(main).requireView(), "Linear algebra")

        driver.awaitScreen<GarleZoFragment>(main, "Test 1", "17.5", "Final grade")
    }

    @Test
    fun aNewTestResultsNotificationOpensMyResults() {
        driver.signIn("100001")

        // the extras the test results notification puts on its intent
        val main = driver.start<MainActivity>(Intent(driver.app, MainActivity::class.java)
            .putExtra("ACTION", "NEW_TEST").putExtra("TEST_ROOT_NODE_ID", "9001").putExtra("TEST_NODE_CURRENT", "9002")).get()

        // the task the notification is about, not the whole test
        val screen = driver.awaitScreen<GarleZoFragment>(main, "Test 1", "11-ALG-101")
        assertFalse(screen, screen.contains("Final grade"))
    }
}
