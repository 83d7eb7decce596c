package app.course.timetable

import app.util.UiUtils

object HtmlNewlineConverter : (String) -> CharSequence {
    override fun invoke(text: String): CharSequence {
        // Text containing a tag is treated as HTML
        return if ("<.+>".toRegex().containsMatchIn(text)) {
            // Newlines become explicit breaks, because HTML rendering would otherwise collapse
            // them.
            UiUtils.toSpanned(text.replace("\n", "<br>"))
        } else {
            text
        }
    }
}
