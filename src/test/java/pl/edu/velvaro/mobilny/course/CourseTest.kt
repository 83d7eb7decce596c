package pl.edu.velvaro.mobilny.course

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.study.tapRow
import pl.poznan.ue.mobilny.R

@RunWith(RobolectricTestRunner::class)
class CourseTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aCourseOfMyGradesOpensItsPage() {
        val main = driver.open(R.id.nav_grades, "100001")
        driver.awaitScreen<GradesFragment>(main, "Linear algebra")

        tapRow(driver.current(main).requireView(), "Linear algebra")

        driver.awaitScreen<CourseFragment>(main, "Linear algebra", "11-ALG-101", "Example Faculty", "Testowy Jan")
    }
}
