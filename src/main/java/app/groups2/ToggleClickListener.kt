/*
 * Mirror of kind 0 in SelectionClickListener. It selects the first tab, deselects the other and
 * makes the hide button INVISIBLE, so the button keeps its layout space. It then refills meetings
 * with the flag false.
 */
package app.groups2

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class ToggleClickListener(
    private val selectedTab: TextView,
    private val otherTab: TextView,
    private val hideButton: ImageButton,
    private val fragment: GroupFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        selectedTab.isSelected = true
        otherTab.isSelected = false
        hideButton.visibility = View.INVISIBLE
        fragment.fillMeetings(fragment.viewModel.data.value!!, false)
    }
}
