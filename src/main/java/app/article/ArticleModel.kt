/*
 * Holds a news article in a serializable, timestamped form and builds it from an Article entity.
 * The companion picks image size keys of the form WIDTHxHEIGHT from the screen density.
 * fromArticle uses those keys to look up image URLs, converts the text fields through
 * LangDictModel, copies any event into an EventModel, and sets flags that compare the article's
 * faculty with the user's programmes, units and faculty id. Each size is fixed at its first
 * access, so later density changes do not alter it.
 */
package app.article

import app.base.Timestamped
import app.config.LangDictModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.news.Article
import pl.edu.velvaro.mobilny.entities.progs.Programme

/**
 * Every parameter has a default, so Java callers get overloaded constructors.
 * lastUpdateTimestampMs is the only mutable field, as required by Timestamped.
 */
data class ArticleModel @JvmOverloads constructor(
    val id: String? = null,
    val publicationDate: String = "",
    val title: LangDictModel? = null,
    val headline: LangDictModel? = null,
    val content: LangDictModel? = null,
    val facultyId: String? = null,
    val facultyName: LangDictModel? = null,
    val imageSmall: String = "",
    val imageMedium: String = "",
    val imageBig: String = "",
    val event: EventModel? = null,
    val isFromMyFaculty: Boolean = false,
    val isFromUniversity: Boolean = false,
    val htmlContent: Boolean = false,
    override var lastUpdateTimestampMs: Long = 0
) : Serializable, Timestamped {
    companion object Factory {
        /**
         * Computed once, on first access. Every density branch supplies small, medium and big, so
         * the !! lookup always finds a value.
         */
        val smallImageSize by lazy {
            imageSizesForDensity["small"]!!
        }
        val mediumImageSize by lazy {
            imageSizesForDensity["medium"]!!
        }
        val bigImageSize by lazy {
            imageSizesForDensity["big"]!!
        }

        // Width part of the "WIDTHxHEIGHT" small image size.
        val smallImageWidth by lazy {
            // For example, "80x80" splits into ["80", "80"], giving 80.
            smallImageSize.split('x')[0].toInt()
        }

        // Image size keys for the device's screen density bucket.
        private val imageSizesForDensity: Map<String, String>
            get() {
                // Falls back to 320 when resources or display metrics are null, which selects the
                // 80x80 / 360x360 / 720x405 set.
                val dpi: Int =
                    MusosApplication.getInstance().resources?.displayMetrics?.densityDpi ?: 320
                // Branches are tested in order, so each one takes densities above the previous
                // bound. A dpi of 400 passes the 320 test and lands in the 480 set (small 120x120,
                // big 1080x608).
                return when {
                    dpi <= 120 -> mapOf(
                        "small" to "30x30",
                        "medium" to "135x135",
                        "big" to "270x152"
                    )
                    dpi <= 160 -> mapOf(
                        "small" to "40x40",
                        "medium" to "180x180",
                        "big" to "360x203"
                    )
                    dpi <= 240 -> mapOf(
                        "small" to "60x60",
                        "medium" to "270x270",
                        "big" to "540x304"
                    )
                    dpi <= 320 -> mapOf(
                        "small" to "80x80",
                        "medium" to "360x360",
                        "big" to "720x405"
                    )
                    dpi <= 480 -> mapOf(
                        "small" to "120x120",
                        "medium" to "540x540",
                        "big" to "1080x608"
                    )
                    else -> mapOf(
                        "small" to "160x160",
                        "medium" to "720x720",
                        "big" to "1440x810"
                    )
                }
            }

        @JvmOverloads
        fun fromArticle(
            article: Article?,
            myFacultyPrograms: Map<String, Programme>?,
            myFacultyUnits: Map<String, Unit?>?,
            myFacultyId: String?
        ): ArticleModel? {
            // A null article yields a null model rather than an empty one.
            if (article == null) return null

            val articleFaculty = article.faculty
            val articleFacultyId: String? = articleFaculty?.id
            // True when the article's faculty matches a programme's faculty, a unit id or any unit on a unit's path
            val isFromFaculty = articleFacultyId?.let { facultyId ->
                val facultyInProgrammes = (myFacultyPrograms ?: emptyMap<String, Programme>())
                    .map { (_, programme) ->
                        programme.faculty?.id == facultyId
                    }
                // A unit matches either by its map key or by any unit in its path. Both boolean
                // lists are merged into a set, and any true element makes the result true. A null
                // faculty id, or null or empty maps, give false.
                val facultyInUnits = (myFacultyUnits ?: emptyMap<String, Unit>())
                    .map { (id, unit) ->
                        id == facultyId || (unit?.path ?: emptyList<Unit?>()).any {
                            it?.id == facultyId
                        }
                    }
                (facultyInProgrammes union facultyInUnits).any { it }
            } ?: false

            val articleEvent = article.event
            // Missing event strings become empty and missing coordinates become 0.0, so EventModel
            // receives no nulls.
            val eventModel = if (articleEvent != null) {
                EventModel(
                    articleEvent.startDate ?: "",
                    articleEvent.endDate ?: "",
                    articleEvent.address ?: "",
                    articleEvent.city ?: "",
                    articleEvent.geoLat ?: 0.0,
                    articleEvent.geoLong ?: 0.0
                )
            } else null

            // Image URLs are looked up in imageURLs by the density size strings, and are empty
            // when absent. The flag after isFromFaculty is true only when myFacultyId is non-empty
            // and equals the article's faculty id. The timestamp records when this conversion ran.
            return ArticleModel(
                article.id,
                article.publicationDate ?: "",
                LangDictModel.fromLangDict(article.title),
                LangDictModel.fromLangDict(article.headline),
                LangDictModel.fromLangDict(article.content),
                articleFacultyId,
                LangDictModel.fromLangDict(articleFaculty?.name),
                article.imageURLs?.get(smallImageSize) ?: "",
                article.imageURLs?.get(mediumImageSize) ?: "",
                article.imageURLs?.get(bigImageSize) ?: "",
                eventModel,
                isFromFaculty,
                myFacultyId?.let { it.isNotEmpty() && article.faculty?.id == myFacultyId } ?: false,
                lastUpdateTimestampMs = System.currentTimeMillis()
            )
        }
    }
}
