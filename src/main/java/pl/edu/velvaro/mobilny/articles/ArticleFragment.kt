/*
 * Displays one article passed in the fragment arguments: title, faculty, headline, body,
 * publication date, photo and, when the article carries an event, its dates, address and a map
 * marker. onCreateView inflates the layout once and keeps it in fragmentView, so when the fragment
 * instance outlives its view, the filled view is reused and onViewCreated returns at once. On the
 * first pass onViewCreated reads the model, requests the map, fills every view and only then
 * reveals the scroll container. The map and the content can become ready in either order, so both
 * onMapReady and the event branch call updateMapLocation, which does nothing until the map and an
 * event both exist.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.articleui.ArticleActionListener
import app.articleui.ArticleLocationClickListener
import app.articleui.StylesheetLinkFunction
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import coil.imageLoader
import com.google.android.gms.maps.model.MarkerOptions
import app.article.ArticleModel
import pl.poznan.ue.mobilny.R
import coil.request.ImageRequest
import app.util.UiUtils.toSpanned
import app.util.getLangTextOrDefault
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * This fragment shows an article and, for an article about an event, also shows
 * basic information about the event. If the event has a location, shows a map with a marker.
 */
class ArticleFragment : Fragment(), OnMapReadyCallback {
    /**
     * Inflated layout kept across view recreations; every lookup goes through it rather than the
     * view argument of onViewCreated.
     */
    private lateinit var fragmentView: View
    /**
     * Deserialized from the ARTICLE_OBJECT argument in onViewCreated; it must be set before
     * updateMapLocation or onMapReady read its event.
     */
    lateinit var model: ArticleModel

    /**
     * Set in onCreateView from whether fragmentView was already inflated, and set to true after
     * the first fill.
     */
    private var contentInitialized = false
    /**
     * Null until onMapReady delivers the map; updateMapLocation returns early while it is null.
     */
    private var googleMap: GoogleMap? = null

    /** Container with the whole layout */
    private lateinit var scrollView: NestedScrollView

    /** Google Map fragment with the map */
    private lateinit var mapFragment: SupportMapFragment

    /** Web view for HTML content */
    private lateinit var webViewLayout: ViewGroup
    private lateinit var webView: WebView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Do not reinitialize everything if the view has been already created
        if (contentInitialized) return

        // The map is a child fragment found through childFragmentManager; the cast throws if that
        // id holds another fragment type.
        mapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment

        // Find views
        scrollView = fragmentView.findViewById(R.id.scrollView)
        webViewLayout = fragmentView.findViewById(R.id.webViewLayout)
        webView = fragmentView.findViewById(R.id.webView)
        // Kept hidden while the views are filled and made visible again only as the last step.
        scrollView.visibility = View.GONE
        // The toolbar belongs to the hosting activity, so it is looked up there and not in
        // fragmentView.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.fragment_article_title)

        // Load data from the arguments
        if (!contentInitialized) {
            val arguments = requireArguments()
            model = arguments.getSerializable("ARTICLE_OBJECT") as ArticleModel
        }

        // Load the map asynchronously
        mapFragment.getMapAsync(this)

        // Do not update UI if fragment has been created before
        if (contentInitialized) return
        contentInitialized = true

        // Formats
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
        val localDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

        val textViewTitle = fragmentView.findViewById<TextView>(R.id.textViewTitle)
        val textViewHeadline = fragmentView.findViewById<TextView>(R.id.textViewHeadline)
        val textViewContent = fragmentView.findViewById<TextView>(R.id.textViewContent)
        val textViewPublicationDate = fragmentView.findViewById<TextView>(R.id.textViewPublicationDate)
        val imageViewPhoto = fragmentView.findViewById<ImageView>(R.id.imageViewPhoto)
        val textViewFaculty = fragmentView.findViewById<TextView>(R.id.textViewFaculty)

        val title = getLangTextOrDefault(langDict = model.title)
        val headline = toSpanned(getLangTextOrDefault(langDict = model.headline))
        val content = getLangTextOrDefault(langDict = model.content)
        // Articles from the university get an empty faculty, which hides the faculty line below.
        val faculty = (if (model.isFromUniversity) "" else getLangTextOrDefault(langDict = model.facultyName))

        // Set basic information
        if (model.htmlContent) {
            // With HTML content the title can carry markup too, so it goes through toSpanned;
            // plain articles show it as is.
            textViewTitle.text = toSpanned(title)
        } else {
            textViewTitle.text = title
        }
        textViewTitle.visibility = if (title.isNotBlank()) View.VISIBLE else View.GONE
        textViewFaculty.visibility = if (faculty.isNotBlank()) View.VISIBLE else View.GONE
        textViewFaculty.text = context?.getString(R.string.fragment_article_from_faculty, faculty)
        textViewHeadline.text = headline
        textViewHeadline.visibility = if (headline.isNotBlank()) View.VISIBLE else View.GONE

        // Set HTML content or normal text content
        if (model.htmlContent) {
            // Each entry of the wordpress_css_styles array is passed through
            // StylesheetLinkFunction and the results are joined into one string for the head;
            // without a context this is empty.
            val stylesheets = context?.resources
                    ?.getStringArray(R.array.wordpress_css_styles)
                    ?.joinToString(transform = StylesheetLinkFunction)
                    .orEmpty()
            // The body text is the format argument of the wordpress_article_html_wrap resource
            // string.
            val contentString =
                    context?.resources?.getString(R.string.wordpress_article_html_wrap, content).orEmpty()
            val html = """
            <html>
                <head>
                    $stylesheets
                </head>
                <body>
                    $contentString
                </body>
            </html>
        """.trimIndent()
            // Sending the page as base64 means characters such as '#' or '%' in the HTML need no
            // URL escaping before WebView loads it.
            webView.loadData(
                    Base64.encodeToString(html.encodeToByteArray(), Base64.NO_PADDING),
                    "text/html; charset=utf-8",
                    "base64"
            )
            webViewLayout.visibility = View.VISIBLE
            textViewContent.visibility = View.GONE
        } else {
            val textWithLinks = toSpanned(content)
            // The spans from toSpanned are saved first because Linkify.addLinks removes existing
            // URLSpans from the text it is given.
            val spans = textWithLinks.getSpans(0, textWithLinks.length, URLSpan::class.java)
            val text = SpannableString(textWithLinks)
            // Turns bare web and email addresses in the copy into links.
            Linkify.addLinks(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
            // Puts each saved span back at its original range, so anchors from the markup survive
            // next to the detected links.
            for (span in spans) {
                val start = textWithLinks.getSpanStart(span)
                val end = textWithLinks.getSpanEnd(span)
                text.setSpan(span, start, end, 0)
            }
            textViewContent.text = text
            textViewContent.linksClickable = true
            // Without LinkMovementMethod the link spans would render but taps would not open them.
            textViewContent.movementMethod = LinkMovementMethod.getInstance()
            webViewLayout.visibility = View.GONE
            textViewContent.visibility = View.VISIBLE
        }

        // Set date
        try {
            // The time part of the stored timestamp is dropped; any parse failure, such as a null
            // or differently formatted value, leaves the date empty.
            val date = localDateFormat.parse(model.publicationDate)
            textViewPublicationDate.text = dateFormat.format(date)
        } catch (ex: Exception) {
            textViewPublicationDate.text = ""
        }

        // Set photo, loading the image from its URL
        val imageBigUrl = model.imageBig
        // A null or blank URL hides the photo; otherwise Coil loads it asynchronously into the
        // view, which is shown right away.
        if (!imageBigUrl.isNullOrBlank()) {
            val imageLoader = imageViewPhoto.context.imageLoader
            val request = ImageRequest.Builder(imageViewPhoto.context)
                    .data(imageBigUrl)
                    .target(imageViewPhoto)
                    .build()
            imageLoader.enqueue(request)
            imageViewPhoto.visibility = View.VISIBLE
        } else {
            imageViewPhoto.visibility = View.GONE
        }

        // Set event information
        val layoutEventContainer = fragmentView.findViewById<View>(R.id.layoutEventContainer)
        val imageButtonCalendar = fragmentView.findViewById<View>(R.id.imageButtonCalendar)
        val tableLayout = fragmentView.findViewById<View>(R.id.tableLayout)
        val textViewEventStart = fragmentView.findViewById<TextView>(R.id.textViewEventStart)
        val textViewEventEnd = fragmentView.findViewById<TextView>(R.id.textViewEventEnd)
        val viewSeparator = fragmentView.findViewById<View>(R.id.viewSeparator)
        val imageButtonLocation = fragmentView.findViewById<ImageView>(R.id.imageButtonLocation)
        val textViewPlaceText = fragmentView.findViewById<TextView>(R.id.textViewPlaceText)
        val textViewAddress = fragmentView.findViewById<TextView>(R.id.textViewAddress)
        val textViewTown = fragmentView.findViewById<TextView>(R.id.textViewTown)

        // run makes the event the receiver, so startDate, endDate, address and city below are its
        // properties; a null event falls to the elvis branch, which hides the whole container.
        model.event?.run {
            val timeFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.ENGLISH)
            val localDateFormatEvent = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            layoutEventContainer.visibility = View.VISIBLE // this is event container

            // Change visibility of layouts depending on whether event date is specified
            if (!(startDate.isNullOrBlank() && endDate.isNullOrBlank())) {
                imageButtonCalendar.visibility = View.VISIBLE
                tableLayout.visibility = View.VISIBLE
                viewSeparator.visibility = View.VISIBLE

                // Both dates are parsed in one try, so a missing or malformed end date clears the
                // start text as well.
                try {
                    val startDateParsed = localDateFormatEvent.parse(startDate)
                    textViewEventStart.text = timeFormat.format(startDateParsed)
                    val endDateParsed = localDateFormatEvent.parse(endDate)
                    textViewEventEnd.text = timeFormat.format(endDateParsed)
                } catch (ex: Exception) {
                    textViewEventStart.text = ""
                    textViewEventEnd.text = ""
                }

                // The calendar listener is attached only when the date block is visible.
                imageButtonCalendar.setOnClickListener(ArticleActionListener(0, this@ArticleFragment))
            } else {
                imageButtonCalendar.visibility = View.GONE
                tableLayout.visibility = View.GONE
                viewSeparator.visibility = View.GONE
            }

            // Change visibility of layouts depending on whether event address is specified
            if (!address.isNullOrBlank()) {
                textViewPlaceText.visibility = View.VISIBLE
                imageButtonLocation.visibility = View.VISIBLE
                textViewAddress.text = address
                textViewAddress.visibility = View.VISIBLE
                textViewTown.text = city
                textViewTown.visibility = View.VISIBLE
            } else {
                // This overrides the date branch, so an event with dates but no address shows no
                // separator.
                viewSeparator.visibility = View.GONE
                textViewPlaceText.visibility = View.GONE
                imageButtonLocation.visibility = View.GONE
                textViewAddress.visibility = View.GONE
                textViewTown.visibility = View.GONE
            }

            // Covers the case where the map was ready before this content was filled; otherwise
            // onMapReady makes the call.
            updateMapLocation()
        } ?: run {
            layoutEventContainer.visibility = View.GONE
        }

        scrollView.visibility = View.VISIBLE
    }

    /**
     * Move the Google Map to the event location and add a marker there.
     */
    private fun updateMapLocation() {
        // Returns until the map has arrived and the article has an event, so it can be called from
        // either path in any order.
        val googleMap = googleMap ?: return
        val eventData = model.event ?: return
        val imageButtonLocation = fragmentView.findViewById<View>(R.id.imageButtonLocation)
        val mapView = mapFragment.view
        val lat = eventData.latitude
        val lng = eventData.longitude
        val address = eventData.address

        // Update button listener
        imageButtonLocation.visibility = View.GONE
        imageButtonLocation.setOnClickListener(
                ArticleLocationClickListener(this, lat, lng, address ?: ""))

        // Set location based on position
        if (lat != 0.0 && lng != 0.0) {
            imageButtonLocation.visibility = View.VISIBLE
            googleMap.clear()
            mapView?.visibility = View.VISIBLE
            val markerOptions = MarkerOptions()
            markerOptions.position(LatLng(lat, lng))
            googleMap.addMarker(markerOptions)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
        } else {
            if (!address.isNullOrBlank()) {
                imageButtonLocation.visibility = View.VISIBLE
            }
            mapView?.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // True when an earlier call already inflated fragmentView, as when the fragment instance
        // outlives its view on the back stack; onViewCreated then skips all setup.
        contentInitialized = this::fragmentView.isInitialized
        // Inflate the view if not done yet
        if (!contentInitialized) {
            fragmentView = inflater.inflate(R.layout.fragment_article, container, false)
        }
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
        return fragmentView
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hide search icon
        val searchItem = menu.findItem(R.id.action_search)
        // The activity's search action is hidden while an article is shown.
        searchItem.isVisible = false
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Update map object and set the initial camera position
        this.googleMap = googleMap
        // Sets a starting camera at fixed coordinates and zoom 6, which updateMapLocation replaces
        // when the event has non-zero coordinates.
        googleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                        LatLng(52.00000, 20.00000), 6f))
        updateMapLocation()
    }

    companion object {
        const val defaultState = 0
    }
}
