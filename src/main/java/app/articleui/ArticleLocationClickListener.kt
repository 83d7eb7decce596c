/*
 * Opens a map for an article's event. The given coordinates are used when both are non-zero;
 * otherwise the event's address and city are searched.
 */
package app.articleui

import android.net.Uri
import android.text.TextUtils
import android.view.View
import pl.edu.velvaro.mobilny.articles.ArticleFragment
import app.util.CalendarIntents

class ArticleLocationClickListener(
    val fragment: ArticleFragment,
    val lat: Double,
    val lon: Double,
    val fullLocation: String) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Joins the non-null parts with ", ", so a null address leaves only the city.
        val addressProcessed = TextUtils.join( ", ", arrayOf(fragment.model.event?.address, fragment.model.event?.city).filterNotNull() )

        // A coordinate of exactly zero counts as missing. With no coordinates and a blank address,
        // the click does nothing.
        if( lat.toFloat() != 0f && lon.toFloat() != 0f ) {

            CalendarIntents.openMap( lat.toFloat(), lon.toFloat(), fullLocation, fragment.requireContext() )
        }
        else if( addressProcessed.isNotBlank() ) {

            // A maps app searches the address when there are no coordinates
            CalendarIntents.openUrl( fragment.requireContext(), "geo:0,0?q=" + Uri.encode(addressProcessed) )
        }
    }
}
