/*
 * Checks the news list, built from the API's news and, when the feature is on, the WordPress
 * posts, and one opened article with its calendar and map actions. addNews appends an article to
 * the fake server's news items, dated with the current time and with optional event JSON. The
 * WordPress switch is app configuration rather than driver state, so tearDown turns it off before
 * stopping the driver.
 */
package pl.edu.velvaro.mobilny.articles

import pl.edu.velvaro.mobilny.tapText
import android.content.Intent
import android.provider.CalendarContract
import androidx.preference.PreferenceManager
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.day
import pl.edu.velvaro.mobilny.services.GoogleMapHost
import pl.edu.velvaro.mobilny.services.json
import pl.edu.velvaro.mobilny.services.switchFeature
import pl.edu.velvaro.mobilny.services.waitFor
import pl.edu.velvaro.mobilny.services.waitForScreen
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.poznan.ue.mobilny.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The news list (the API's news and the WordPress site's posts) and one article. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() {
        // This runs even for tests that never turn the feature on, so each test starts with it
        // off.
        wordpress(false)
        driver.stop()
    }

    /** The WordPress news are off in the app's configuration. */
    private fun wordpress(on: Boolean) = switchFeature(Feature.ModuleElement.News.Wordpress, on)

    /**
     * event defaults to the JSON literal null, spliced in without quotes, so an article has no
     * event unless a JSON object is passed.
     */
    private fun addNews(id: String, title: String, event: String = "null") {
        // The pattern yyyy-MM-dd HH:mm:ss matches the date strings in the server data; Locale.ROOT
        // keeps digits and separators fixed whatever the default locale is.
        val today = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())
        (driver.server.data()["news"]["items"] as ArrayNode).add(driver.json("""
            {"article": {"id": "$id", "publication_date": "$today", "title": {"pl": "$title", "en": "$title"},
             "headline_html": {"pl": "Krótko: $title", "en": "In short: $title"},
             "content_html": {"pl": "Treść: $title", "en": "Content: $title"},
             "faculty": {"id": "40", "name": {"pl": "Wydział Przykładowy", "en": "Example Faculty"}},
             "image_urls": {}, "event": $event}}"""))
    }

    @Test
    fun theNewsListShowsTheApisNewsAndTheWordpressPosts() {
        addNews("N-1", "Nowy rok akademicki")
        wordpress(true)
        // The WordPress address points at the fake server's base URL, so the posts come from the
        // same server.
        PreferenceManager.getDefaultSharedPreferences(driver.app).edit().putString("wordpress_api_url", driver.server.baseUrl()).commit()

        val main = driver.open(R.id.nav_news)

        // "Dzień otwarty uczelni" is not added here, so it must come from the server's WordPress
        // data; waiting for it means both sources have loaded.
        val screen = driver.waitFor(main, "Dzień otwarty uczelni")
        assertTrue(screen, screen.contains("Nowy rok akademicki"))
        assertTrue(screen, screen.contains("Dzień otwarty uczelni"))
    }

    @Test
    fun withNoNewsTheListSaysSo() {
        val main = driver.open(R.id.nav_news)

        // Nothing is added in this test, and the empty-list message must appear in its place.
        val screen = driver.waitFor(main, main.getString(R.string.fragment_articles_list_empty_list))
        assertTrue(screen, screen.contains(main.getString(R.string.fragment_articles_list_empty_list)))
    }

    @Test
    fun anArticleOpensFromTheListAndAddsItsEventToTheCalendar() {
        // The event runs 10:00 to 14:00 on one day, and its coordinates 52.43, 16.95 must reappear
        // later in the map intent.
        addNews("N-2", "Dzień sportu", """{"start_date": "${day("2027-01-20")} 10:00:00", "end_date": "${day("2027-01-20")} 14:00:00",
            "city": "Przykładowo", "address": "ul. Sportowa 2", "geo_lat": 52.43, "geo_long": 16.95}""")
        val main = driver.open(R.id.nav_news)
        driver.waitFor(main, "Dzień sportu")

        tapText(main, "Dzień sportu")
        val article = driver.waitForScreen<ArticleWrapperFragment>(main)
        // The English content text shows, so the article is rendered from its en fields.
        val screen = driver.waitFor(main, "Content: Dzień sportu")
        assertTrue(screen, screen.contains("Content: Dzień sportu"))
        assertTrue(screen, screen.contains("ul. Sportowa 2"))

        // The calendar button must start an ACTION_INSERT intent with the title and, as the
        // location, the address rather than the city.
        article.requireView().findViewById<android.view.View>(R.id.imageButtonCalendar).performClick()
        val intent = driver.nextStarted()
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals("Dzień sportu", intent.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("ul. Sportowa 2", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION))

        // the event's place: the map Play services would hand the article's map callback gets its marker
        val host = GoogleMapHost()
        // The article holds its pages as child fragments, and the resumed one is the page shown.
        val page = article.childFragmentManager.fragments.filterIsInstance<ArticleFragment>().single { it.isResumed }
        // Calling onMapReady directly gives the page the map as the map library would; the page
        // must then place a marker at the event's coordinates.
        page.onMapReady(host.map)
        host.markerAt(52.43, 16.95)
        // The location button opens a geo: URI that starts with the event's coordinates.
        page.requireView().findViewById<android.view.View>(R.id.imageButtonLocation).performClick()
        val map = driver.nextStarted()
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertTrue(map.dataString, map.dataString!!.startsWith("geo:52.43,16.95"))
    }
}
