/*
 * Serves several rows with one click listener, choosing the behaviour by actionIndex: 0 forwards
 * item arguments to a sectioned adapter, 1 signs off a meeting date, 2 opens a lecturer's user
 * display, and any other value removes a mail history entry. Adapter and arg are cast for each
 * index, so callers must pass the matching pair.
 */
package app.listing

import android.view.View

import androidx.fragment.app.FragmentManager

import app.config.UserModel
import app.meetings.MeetingDateItemView
import app.util.UiUtils

import androidx.core.os.bundleOf

import umail.ui.UmailHistoryItemView

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

import umail.model.UsosMailHistoryItemModel

class ClickActionHandler(val actionIndex: Int, val adapter: Any, val arg: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionIndex) {
            0 -> (adapter as SectionedListAdapter).onItemClick((arg as GenericListItemContent).arguments)
             1 ->  { (adapter as MeetingDateItemView).signOffItemClickHandler(arg as MeetingDate) }
            2 -> {
                val lecturer = adapter as UserModel
                val fragmentManager = arg as FragmentManager
                // The lecturer id goes into the fragment's arguments under USER_ID.
                UiUtils.showFragmentOrDefault(UserDisplayFragment()
                    .apply { arguments = bundleOf("USER_ID" to lecturer.id) }, fragmentManager, true)
                    }
            else -> (adapter as UmailHistoryItemView).onMessageRemove((arg as UsosMailHistoryItemModel).id)
        }
    }
}
