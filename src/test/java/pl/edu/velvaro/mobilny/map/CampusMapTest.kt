/*
 * Checks the campus map: the marker sheet's details, its phone and details buttons, and the My
 * faculties filter. openMap, also used by BuildingTest, opens the map screen and waits for the
 * view model's buildings. It then calls onMapReady with the map of a GoogleMapHost, whose markers
 * the tests find by their coordinates and read back as visible latitudes.
 */
package pl.edu.velvaro.mobilny.map

import pl.edu.velvaro.mobilny.tapText
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.services.GoogleMapHost
import pl.edu.velvaro.mobilny.services.waitFor
import pl.edu.velvaro.mobilny.services.waitForScreen
import pl.poznan.ue.mobilny.R

/**
 * The campus map. Google Maps can't draw under Robolectric, so the screen's own map callback (onMapReady) gets
 * the map Play services would hand it, and a marker is tapped through the screen's onMarkerClick.
 */
@RunWith(RobolectricTestRunner::class)
class CampusMapTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun theMapMarksTheBuildingsAndAMarkersSheetShowsItsBuildingAndOpensItsDetails() {
        val (main, host) = openMap(driver)
        val screen = driver.current(main) as UniversityMapFragment

        // onMarkerClick returning true tells the Google Maps listener that the click was handled,
        // so the default marker behaviour is skipped.
        assertTrue(screen.onMarkerClick(host.markerAt(52.41, 16.92)))

        val sheet = driver.waitFor(main, "Test Hall")
        assertTrue(sheet, sheet.contains("Test Hall"))
        assertTrue(sheet, sheet.contains("ul. Przykładowa 1, 00-001 Przykładowo"))
        assertTrue(sheet, sheet.contains("000 111 222"))
        assertTrue(sheet, sheet.contains("Example Faculty"))
        // The first child of the phone numbers layout is the number shown; clicking it starts an
        // ACTION_DIAL intent, which Robolectric records.
        screen.binding.layoutPhoneNumbers.getChildAt(0).performClick()
        assertEquals(Intent.ACTION_DIAL, driver.nextStarted().action)
        screen.binding.buttonDetails.performClick()
        driver.waitForScreen<BuildingFragment>(main)
    }

    @Test
    fun theMyFacultiesFilterShowsOnlyTheBuildingsOfTheUsersFaculty() {
        // a member of staff of the Example Faculty, which is in Test Hall (B-51) but not in B-40
        val (main, host) = openMap(driver, "100501")
        // At first both buildings show, at 52.4 (B-40) and 52.41 (Test Hall). The list is sorted
        // so that marker order does not matter.
        assertEquals(listOf(52.4, 52.41), host.visibleLatitudes().sorted())

        val screen = driver.current(main) as UniversityMapFragment
        // The card opens the filter choices, and the wait lets them appear before one is tapped.
        screen.binding.cardView.performClick()
        driver.settle(500) { false }
        tapText(main, "Example Faculty")
        assertEquals(listOf(52.41), host.visibleLatitudes())

        // Choosing the whole university brings both buildings back.
        tapText(main, main.getString(R.string.fragment_map_university))
        assertEquals(listOf(52.4, 52.41), host.visibleLatitudes().sorted())
    }

    companion object {
        /** Opens the campus map and hands its map callback the map, once the buildings are loaded. */
        fun openMap(driver: AppDriver, userId: String? = null): Pair<MainActivity, GoogleMapHost> {
            val host = GoogleMapHost()
            val main = driver.open(R.id.nav_map, userId)
            val screen = driver.waitForScreen<UniversityMapFragment>(main)
            // Waits for the loaded buildings, so onMapReady is called with data already present to
            // place as markers.
            driver.settle { screen.viewModel.data.value != null }
            // the layout pass has marked the screen ready; Play services would now call back
            assertTrue(screen.mapReady)
            // Hands the screen the host's map, as Play services would after the ready signal.
            screen.onMapReady(host.map)
            return main to host
        }
    }
}
