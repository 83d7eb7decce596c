/*
 * Robolectric tests for the guide under the about item. Each test adds a chapter to the stub
 * server's guide_chapters, opens the about screen, waits for the chapter's title and taps it. The
 * first test checks that the chapter's pages and entries appear, and that an empty page is left
 * out. The second checks which links an entry's text carries once its HTML is shown.
 */
package pl.edu.velvaro.mobilny.information

import android.text.Spanned
import android.widget.TextView
import pl.edu.velvaro.mobilny.findShownText
import pl.edu.velvaro.mobilny.tapText
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.After
import org.junit.Assert.assertEquals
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

        // The entry's text appears only once the chapter's page is built, so this wait also covers
        // the tab titles.
        val screen = driver.waitFor(main, "Up to 10 books.")
        assertTrue(screen, screen.contains("Borrowing"))
        assertTrue(screen, screen.contains("Up to 10 books."))
        // a page with no entries gets no tab
        assertFalse(screen, screen.contains("Empty"))
    }

    @Test
    fun anEntrysHtmlLinkStaysBesideTheLinkedAddresses() {
        (driver.server.data()["guide_chapters"] as ArrayNode).add(driver.json("""
            {"id": "3", "title": {"pl": "Zasady", "en": "Rules"},
             "pages": [{"id": "31", "title": {"pl": "Regulamin", "en": "Statute"},
                "entries": [{"id": "311", "title": {"pl": "Tekst", "en": "Text"}, "image_urls": {},
                             "content": {"pl": "x", "en": "Read <a href=\"https://example.org/statute\">the statute</a> or https://example.org/faq"}}]}]}"""))
        val main = driver.open(R.id.nav_about)
        driver.waitFor(main, "Rules")
        tapText(main, "Rules")
        // The shown text has the anchor's markup removed, leaving only its label.
        driver.waitFor(main, "Read the statute or https://example.org/faq")

        val content = findShownText(main.window.decorView, "Read the statute or https://example.org/faq") as TextView
        // Collects the URL of every UrlSpan over the whole text.
        val links = (content.text as Spanned).getSpans(0, content.text.length, UrlSpan::class.java).map { it.url }
        // Sorting makes the check independent of the order of the spans. Both the anchor's target
        // and the bare address must be present.
        assertEquals(listOf("https://example.org/faq", "https://example.org/statute"), links.sorted())
    }
}
