/*
 * Makes a link in guide text open through CalendarIntents instead of the platform's default link
 * handling.
 */
package pl.edu.velvaro.mobilny.information

import android.text.style.URLSpan
import android.view.View
import app.util.CalendarIntents

/**
 * Link of a guide entry, opened through the app's own URL handling.
 */
class UrlSpan(url: String) : URLSpan(url) {
    override fun onClick(widget: View) {
        // Uses the clicked view's context to start the link.
        CalendarIntents.openUrl(widget.context, url)
    }
}
