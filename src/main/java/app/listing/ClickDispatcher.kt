/*
 * Dispatches clicks by actionIndex: 0 forwards item arguments to a list adapter, 1 saves
 * participant notes, 2 closes a plan dialog and goes back, and any other value opens a URL.
 * Adapter and arg are cast for each index, so each caller must pass the matching types.
 */
package app.listing

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity

import app.meetings.participants.MeetingParticipantModel
import app.meetings.participants.SaveNotesCoroutine
import app.util.CalendarIntents

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import payments.view.PlanChosenDialogView

import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment

class ClickDispatcher(
    val actionIndex: Int,
    val adapter: Any,
    val arg: Any
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionIndex) {
            0 -> (adapter as GenericListAdapter).onItemClick((arg as GenericListItemContent).arguments)
            1 -> with(adapter as MeetingParticipantFragment) {
                val model = arg as MeetingParticipantModel
                // The save runs in the fragment's lifecycleScope, so it is cancelled when that
                // lifecycle is destroyed.
                this.lifecycleScope.launch { SaveNotesCoroutine(this@with, model).save() }
            }
            2 -> with(adapter as PlanChosenDialogView) {
                val context = arg as Context
                // If a dialog is showing it is cancelled, and then a back press is sent to the
                // activity, so the context must be a FragmentActivity.
                choiceInfoDialog?.cancel()
                (context as FragmentActivity).onBackPressed()
            }
            else -> {
                // Here adapter carries the URL text, which is opened with the clicked view's
                // context.
                val text = adapter as String
                CalendarIntents.openUrl((arg as View).context, text)
            }
        }
    }
}
