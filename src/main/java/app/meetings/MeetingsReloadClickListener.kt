package app.meetings

import android.view.View
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsViewModel

/**
 * @property fragment Run [MeetingsViewModel.reload] on this [MeetingsFragment].
 */
class MeetingsReloadClickListener(
        private val fragment: MeetingsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val viewModel = fragment.viewModel

        // Shows all meetings, not only the upcoming ones.
        viewModel.reload(false)
    }
}
