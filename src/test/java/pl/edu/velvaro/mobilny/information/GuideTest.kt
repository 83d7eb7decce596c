/*
 * Adds a guide chapter with two pages to the server's data, opens the guide, taps the chapter and
 * checks what its tabbed pages show. The page with one entry must appear with its title and text,
 * while the page with no entries must be left out. The chapter is added before the screen opens,
 * so the first load of the chapter list includes it.
 */
package pl.edu.velvaro.mobilny.information

import pl.edu.velvaro.mobilny.tapText
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.services.json
import pl.edu.velvaro.mobilny.services.waitFor
import pl.poznan.ue.mobilny.R

/** The university guide, its chapters, a chapter's tabbed pages and their entries. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aChapterOfTheGuideShowsItsPagesAndEntries() {
        (driver.server.data()["guide_chapters"] as ArrayNode).add(driver.json("""
            {"id": "2", "title": {"pl": "Biblioteka", "en": "Library"},
             "pages": [
               {"id": "21", "title": {"pl": "Wypożyczanie", "en": "Borrowing"},
                "entries": [{"id": "211", "title": {"pl": "Limit", "en": "Limit"},
                             "content": {"pl": "Do 10 książek.", "en": "Up to 10 books."}, "image_urls": {}}]},
               {"id": "22", "title": {"pl": "Pusta", "en": "Empty"}, "entries": []}
             ]}"""))
        val main = driver.open(R.id.nav_about)
        driver.waitFor(main, "Library")

        tapText(main, "Library")

        // Waiting for the entry's text rather than the chapter title makes sure the page's
        // content, and not just the chapter list, is drawn.
        val screen = driver.waitFor(main, "Up to 10 books.")
        // "Borrowing" is the title of the page holding the entry, shown as its tab.
        assertTrue(screen, screen.contains("Borrowing"))
        assertTrue(screen, screen.contains("Up to 10 books."))
        // a page with no entries gets no tab
        assertFalse(screen, screen.contains("Empty"))
    }
}
