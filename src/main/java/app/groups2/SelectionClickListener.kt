/*
 * Click listener whose four untyped slots mean different things per kind. Kind 0 treats them as
 * two tabs, a hide button and a GroupFragment: it deselects the target tab, selects the other,
 * shows the button and refills meetings with the flag true. Any other kind forwards an attendance
 * list, an optional course unit and an optional language dictionary to
 * AttendanceActions.onListClick.
 */
package app.groups2

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import attendance.ui.AttendanceActions
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

class SelectionClickListener(
    private val kind: Int,
    private val target: Any,
    private val secondView: Any,
    private val extra: Any?,
    private val payload: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val selectedTab = target as TextView
                val otherTab = secondView as TextView
                val hideButton = extra as ImageButton
                val fragment = payload as GroupFragment
                selectedTab.isSelected = false
                otherTab.isSelected = true
                hideButton.visibility = View.VISIBLE
                // Passing true is the counterpart of ToggleClickListener, which passes false when
                // the opposite tab is chosen.
                fragment.fillMeetings(fragment.viewModel.data.value!!, true)
            }
            else -> {
                val actions = target as AttendanceActions
                val attList = secondView as AttendanceList
                val units = extra as CourseUnit?
                val langDict = payload as LangDict?
                actions.onListClick(attList, units, langDict)
            }
        }
    }
}
