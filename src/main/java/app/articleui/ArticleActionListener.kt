/*
 * Click handler whose action depends on type. 0 adds the shown article's event to a calendar; any
 * other value turns off the meetings screen's loading state.
 */
package app.articleui

import android.view.View
import androidx.fragment.app.Fragment
import app.article.EventModel
import app.util.CalendarIntents
import app.util.getLangTextOrDefault
import app.util.parseMillis
import pl.edu.velvaro.mobilny.articles.ArticleFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingsFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingsViewModel

class ArticleActionListener(
    val type: Int,
    val fragment: Fragment
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when(type) {

            // Type 0 requires an ArticleFragment, and the unchecked cast throws ClassCastException
            // for any other fragment.
            0 -> {

                val frag = fragment as ArticleFragment

                val details: EventModel
                val address: String
                val startDateInMillis: Long
                val endDateInMillis: Long
                val eventTitle: String

                val currentModel = frag.model
                // An article without an event does nothing when clicked.
                if( currentModel.event != null ) {

                    details = currentModel.event!!
                    eventTitle = getLangTextOrDefault(langDict = currentModel.title)
                    address = details.address ?: ""
                    // A null date is replaced by an empty string before parseMillis runs, with 0L
                    // passed as its argument.
                    startDateInMillis = (details.startDate ?: "").parseMillis(0L)
                    endDateInMillis = (details.endDate ?: "").parseMillis(0L)

                    CalendarIntents.addEvent(eventTitle, address, startDateInMillis,
                            endDateInMillis, frag.requireContext())
                }
            }

            else -> {

                // Every non-zero type expects a MeetingsFragment whose viewModel is a
                // MeetingsViewModel, and both casts are unchecked.
                val frag = fragment as MeetingsFragment

                (frag.viewModel as MeetingsViewModel).setLoading(false)
            }
        }
    }
}
