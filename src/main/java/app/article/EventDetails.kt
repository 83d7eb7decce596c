/*
 * Builds a display-ready record for a typed list from an optional article model, copying its
 * fields and turning its publication date text in the yyyy-MM-dd HH:mm:ss pattern into a Date and
 * into a dd.MM.yyyy string. Every parse runs inside runCatching, so a missing or malformed date
 * leaves the date fields null rather than throwing.
 */
package app.article

import app.articleui.ArticleTypedBase
import app.util.getLangTextOrDefault
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EventDetails @JvmOverloads constructor(
    type: Int = 0,
    model: ArticleModel? = null
) : ArticleTypedBase(type), Serializable {

    val id = model?.id
    val title: String = getLangTextOrDefault(langDict = model?.title)
    val subtitle = model?.imageBig
    val category = model?.imageSmall
    /**
     * With no model, featured and pinned both default to false.
     */
    val featured = model?.isFromMyFaculty ?: false
    val sourceModel = model
    val pinned = model?.isFromUniversity ?: false
    val recurring = model?.htmlContent ?: false
    val organizer = model?.facultyName
    val formattedPublicationDate: String?
    val date: Date?

    init {
        // Both formats use a fixed locale, so parsing and output do not change with the device's
        // language settings.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val resultDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)

        formattedPublicationDate = runCatching {
            dateFormat.parse(sourceModel?.publicationDate ?: "")
                ?.let(resultDateFormat::format)
        }.getOrNull()

        // The event's date range is formatted here but not kept.
        val formattedDate = runCatching {
            // The result is null unless both the start and the end date are present and not empty.
            model?.event?.startDate
                ?.takeIf(String::isNotEmpty)
                ?.let { startDate ->
                    model.event?.endDate
                        ?.takeIf(String::isNotEmpty)
                        ?.let { endDate ->
                            "${dateFormat.parse(startDate)?.let(resultDateFormat::format)} - ${dateFormat.parse(endDate)?.let(resultDateFormat::format)}"
                        }
                }
        }.getOrNull()

        // The Date is parsed again from the source text rather than from formattedPublicationDate,
        // because that string has already lost the time of day.
        date = runCatching {
            dateFormat.parse(sourceModel?.publicationDate ?: "")
        }.getOrNull()
    }
}
