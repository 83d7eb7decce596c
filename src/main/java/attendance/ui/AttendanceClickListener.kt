/*
 * Routes a click to one of three actions picked by kind: 0 launches deleteOrChangeList for the
 * model's attendance list, 1 opens the email flow to a lecturer from a person row, and any other
 * value resends a mail history item by its id. The fragment and model are cast to the types that
 * kind implies, so a mismatched pairing throws ClassCastException on click.
 */
package attendance.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.base.Timestamped
import app.config.UserModel
import app.util.UiUtils
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListModel
import timetable2.PersonItemView
import umail.model.UsosMailHistoryItemModel
import umail.ui.UmailHistoryItemView

class AttendanceClickListener(
    private val fragment: Any,
    private val model: Timestamped,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val attendanceFragment = fragment as AttendanceFragment
                val model = model as AttendanceListModel

                val list = model.list

                // Running in the fragment's lifecycleScope cancels the suspending work once that
                // lifecycle is destroyed.
                attendanceFragment.lifecycleScope.launch {
                    deleteOrChangeList(attendanceFragment, list)
                }
            }
            1 -> {
                val personView = fragment as PersonItemView
                val lecturer = model as UserModel

                val context = personView.getContext()
                // The view's context must be a FragmentActivity or this cast throws.
                val activity = personView.getContext() as FragmentActivity
                UiUtils.sendEmailToUser(context, activity.supportFragmentManager, lecturer)
            }
            else -> {
                val item = fragment as UmailHistoryItemView
                val umail = model as UsosMailHistoryItemModel

                item.onResend(umail.id)
            }
        }
    }
}
