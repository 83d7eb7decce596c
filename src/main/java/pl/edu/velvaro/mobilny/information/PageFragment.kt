package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.Timestamped
import coil.Coil
import coil.request.ImageRequest
import app.guide.model.PageModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.poznan.ue.mobilny.R
import app.util.UiUtils
import app.util.getLangTextOrDefault
import app.util.resolveThemeAttribute

class PageFragment : UsosFragment<Timestamped, PageViewModel>(
        PageViewModel::class
) {
    enum class FilterMode { STANDARD, WEBVIEW }

    private lateinit var fragmentView: View

    lateinit var renderer: FilterMode

    // Loads collage view from xml resource to memory.
    // If rendering is set to HTML, load webview layout
    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, bundle: Bundle?): View {
        // The mode is fixed here, so the WEBVIEW branch and its layout are only reached if this
        // value changes.
        renderer = FilterMode.STANDARD

        // Choose content view type based on FilterMode (set manually)
        fragmentView = if (renderer == FilterMode.STANDARD) {
            inflater.inflate(R.layout.fragment_collage_content_item_container, container, false)
        } else {
            inflater.inflate(R.layout.fragment_collage_content_item_container_webview, container, false)
        }

        return fragmentView
    }

    override fun onModelLoaded(model: Timestamped) {
        // Any model other than PageModel fails here with a ClassCastException.
        model as PageModel

        // Renders content based on FilterMode (set manually)
        when (renderer) {
            FilterMode.WEBVIEW -> {

                val webView = fragmentView.findViewById<WebView>(R.id.itemGuideContainer)

                // attributeColor yields an ARGB int, so substring(2) drops the two alpha digits,
                // e.g. ff336699 becomes 336699 for a CSS colour. A colour with alpha below 0x10
                // prints fewer digits and would lose part of the RGB instead.
                val backgroundColor = Integer.toHexString(requireContext().resolveThemeAttribute(R.attr.backgroundColor)).substring(2)
                val textColor = Integer.toHexString(requireContext().resolveThemeAttribute(R.attr.textColor)).substring(2)
                val linkColor = Integer.toHexString(requireContext().resolveThemeAttribute(R.attr.linkColor)).substring(2)

                val html = buildString {
                    appendLine("<html>")
                    appendLine("<head><style>")
                    appendLine("body { background-color: #$backgroundColor; color: #$textColor; }")
                    appendLine("a { color: #$linkColor; }")
                    appendLine("</style></head>")
                    appendLine("<body>")

                    for(entry in model.lazyEntries.value) {

                        val title = getLangTextOrDefault(langDict = entry.lazyTitle.value)
                        val imageUrl = entry.lazyImageUrl.value
                        val content = getLangTextOrDefault(langDict = entry.lazyContent.value)

                        // Title and content are inserted as raw HTML without escaping, so markup
                        // in the text is rendered by the WebView.
                        append("<h3>$title</h3>")
                        appendLine()

                        if(!imageUrl.isNullOrBlank()) {
                            // The image URL goes in unquoted, so it must hold no spaces or angle
                            // brackets to stay one attribute.
                            append("<img src=$imageUrl width=100%>")
                            appendLine()
                        }

                        append("<p>$content</p>")
                        appendLine()
                    }

                    appendLine("</body></html>")
                }

                webView.loadData(html, "text/html", "UTF-8")
            }
            else -> {

                val inflater = LayoutInflater.from(requireContext())

                val container = fragmentView.findViewById<LinearLayout>(R.id.itemGuideContainer)
                // Clearing first stops a repeated render from adding every entry a second time.
                container.removeAllViews()

                for (entry in model.lazyEntries.value) {

                    val itemView = inflater.inflate(R.layout.fragment_collage_content_item, container, false)

                    val itemGuideImage: ImageView = itemView.findViewById(R.id.itemGuideImage)
                    val title: TextView = itemView.findViewById(R.id.guideItemTitle)
                    val guideContent: TextView = itemView.findViewById(R.id.itemGuideContent)

                    val url = entry.lazyImageUrl.value
                    // Entries without an image URL leave the ImageView untouched, and no load is
                    // queued for them.
                    if (url != null && url.isNotEmpty()) {
                        val imageLoader = Coil.imageLoader(itemGuideImage.context)
                        val request = ImageRequest.Builder(itemGuideImage.context)
                                .data(url)
                                .target(itemGuideImage)
                                .build()
                        imageLoader.enqueue(request)
                    }

                    title.text = getLangTextOrDefault(langDict = entry.lazyTitle.value)
                    // Linkify runs after the HTML is converted to spans, so plain URLs in the text
                    // also become links. It drops the links the HTML already has, so these are
                    // kept aside and put back on the builder below.
                    val content = UiUtils.toSpanned(getLangTextOrDefault(langDict = entry.lazyContent.value))
                    val htmlLinks = content.getSpans(0, content.length, URLSpan::class.java)
                    guideContent.text = content
                    Linkify.addLinks(guideContent, Linkify.ALL)

                    // Turn standard URLs into custom code handled UrlSpans
                    var style: URLSpan?
                    val builder = SpannableString(guideContent.text)
                    for (link in htmlLinks) {
                        builder.setSpan(link, content.getSpanStart(link), content.getSpanEnd(link), 0)
                    }
                    // The URLSpans, Linkify's and the HTML's, are each swapped for a UrlSpan over the
                    // same start and end so link taps go through the app's own handling.
                    val spans = builder.getSpans(0, builder.length, URLSpan::class.java)
                    for (span in spans) {
                        val start: Int = builder.getSpanStart(span)
                        val end: Int = builder.getSpanEnd(span)
                        style = span
                        // Removing the old span before adding the new one keeps a single span per
                        // link range.
                        builder.removeSpan(span)
                        builder.setSpan(UrlSpan(style.url), start, end, 0)
                    }
                    guideContent.text = builder
                    // Linkify sets this only when it finds a link of its own.
                    guideContent.movementMethod = LinkMovementMethod.getInstance()
                    container.addView(itemView)
                }
            }
        }
    }

    // Optional values, don't set in this class
    override val navigationItemId: Int
        get() = 0
    override val titleRes: Int
        get() = 0
}
