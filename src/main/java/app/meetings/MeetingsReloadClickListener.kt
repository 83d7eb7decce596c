package app.meetings

import android.view.View
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsViewModel

/**
 * @property fragment Run [MeetingsViewModel.refresh] on this [MeetingsFragment].
 */
class MeetingsReloadClickListener(
        private val fragment: MeetingsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The cast throws if the fragment's view model is of another type.
        val viewModel = fragment.viewModel2 as MeetingsViewModel

        // Passes false to refresh, whose meaning is defined by MeetingsViewModel.
        viewModel.refresh(false)
    }
}
