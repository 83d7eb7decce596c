/*
 * Same kind-based dispatch as DispatchClickListener, with a cast of the target per kind. Kind 0
 * launches a meeting-adding coroutine on the GroupFragment's lifecycle scope, kind 1 toggles a
 * to-pay card, and kind 2 forces a meetings reload. Any other value starts signing a diploma exam
 * report.
 */
package app.groups2

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import payments.view.ToPayPaymentCard
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsFragment
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import app.theses.SignDiplomaReportCoroutine

class FragmentClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val f = target as GroupFragment
                // Asks for confirmation, then adds every meeting of the group to a chosen calendar
                f.lifecycleScope.launch { AddMeetingsSuspendLambda(f, true)() }
            }
            1 -> (target as ToPayPaymentCard).toggleDetails()
            2 -> (target as MeetingsFragment).viewModel.reload(true)
            else -> {
                val f = target as SignDiplomaExamReportFragment
                // The in-progress flag is set before the coroutine is launched on the lifecycle
                // scope, which cancels the coroutine when the fragment is destroyed.
                f.setSigningInProgress(true)
                f.lifecycleScope.launch(block = SignDiplomaReportCoroutine(f))
            }
        }
    }
}
