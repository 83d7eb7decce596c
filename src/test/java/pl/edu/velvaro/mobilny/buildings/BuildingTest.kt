/*
 * Drives the app from the campus map into a building's details screen, then checks the room search
 * and a room's timetable. Both tests start with openBuilding, which opens the map, taps the marker
 * at fixed coordinates, presses the details button and waits for the building's name. search then
 * types into the screen's search field and reads back every text shown. The timetable test adds a
 * class to the server's room timetable before opening the building, so the room screen's first
 * load already finds it.
 */
package pl.edu.velvaro.mobilny.buildings

import pl.edu.velvaro.mobilny.shownTexts
import pl.edu.velvaro.mobilny.tapText
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.map.CampusMapTest
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.firstView
import pl.edu.velvaro.mobilny.services.json
import pl.edu.velvaro.mobilny.services.list
import pl.edu.velvaro.mobilny.services.waitFor
import pl.edu.velvaro.mobilny.services.waitForScreen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A building's details with its room search (reached from the campus map), and a room's timetable. */
@RunWith(RobolectricTestRunner::class)
class BuildingTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * Returns the activity and the building screen together, because waitFor works on the activity
     * while search needs the fragment's view.
     */
    private fun openBuilding(): Pair<MainActivity, BuildingFragment> {
        val (main, host) = CampusMapTest.openMap(driver)
        val map = driver.current(main) as UniversityMapFragment
        // The marker is picked by its coordinates, and the sheet it opens holds the details button
        // pressed next.
        map.onMarkerClick(host.markerAt(52.41, 16.92))
        map.binding.buttonDetails.performClick()
        val building = driver.waitForScreen<BuildingFragment>(main)
        // Waiting for the building's name means its data has loaded before the caller searches or
        // reads the screen.
        driver.waitFor(main, "Test Hall")
        return main to building
    }

    private fun search(building: BuildingFragment, query: String): List<String> {
        // setText fires the field's text watchers as typing would, so the list is filtered without
        // any key events.
        building.requireView().findViewById<EditText>(pl.poznan.ue.mobilny.R.id.searchEditText).setText(query)
        // The condition never holds, so the wait runs its full length; no single view change marks
        // the end of filtering.
        driver.settle(1_000) { false }
        return shownTexts(building.requireView())
    }

    @Test
    fun theBuildingShowsItsDetailsAndItsSearchFindsRoomsByNumber() {
        val (main, building) = openBuilding()
        val screen = driver.waitFor(main, "Example Faculty")
        assertTrue(screen, screen.contains("000 111 222"))

        // An empty query lists no rooms, so "101" is absent. "10" matches 101 by its start but not
        // 204, and "999" matches neither room.
        assertFalse(search(building, "").contains("101"))
        assertTrue(search(building, "10").contains("101"))
        assertFalse(search(building, "10").contains("204"))
        assertTrue(search(building, "999").none { it == "101" || it == "204" })
    }

    @Test
    fun aRoomShowsItsTimetable() {
        // The date uses the same yyyy-MM-dd form as the server's start_time, in the root locale so
        // its digits don't depend on the device's locale.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
        driver.list("services_room_timetable").add(driver.json("""
            {"type": "classgroup", "start_time": "$today 10:00:00", "end_time": "$today 11:30:00", "course_id": "10-PRZ-1",
             "course_name": {"pl": "Przykładoznawstwo", "en": "Example Studies"}, "classtype_name": {"pl": "Wykład", "en": "Lecture"},
             "lecturer_ids": ["100002"], "building_name": {"pl": "Collegium Testowe", "en": "Test Hall"}, "building_id": "B-51",
             "room_number": "101", "room_id": "R-511", "unit_id": "5101", "classtype_id": "WYK", "group_number": 1}"""))
        val (main, building) = openBuilding()
        search(building, "101")

        // The room list is found even if it is not shown, and the tap goes to its row reading
        // "101", which the search just left in it.
        tapText(firstView(building.requireView(), shownOnly = false) { it is RecyclerView }!!, "101")

        val room = driver.waitForScreen<RoomTimetableFragment>(main)
        val screen = driver.waitFor(main, "Example Studies")
        assertTrue(screen, screen.contains("Example Studies"))
        assertTrue(screen, screen.contains("101"))

        // the class is today's: the Tomorrow button shows tomorrow without it
        tapText(room.requireView(), main.getString(pl.poznan.ue.mobilny.R.string.fragment_timetable_tomorrow))
        // Tomorrow is now plus 86_400_000 ms, which is 24 hours, written in the dd.MM.yyyy form
        // that the timetable shows its date in.
        val tomorrow = SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(Date(System.currentTimeMillis() + 86_400_000))
        val tomorrowScreen = driver.waitFor(main, tomorrow)
        assertTrue(tomorrowScreen, tomorrowScreen.contains(tomorrow) && !tomorrowScreen.contains("Example Studies"))
    }
}
