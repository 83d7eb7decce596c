/*
 * Shows users as PersonView rows in a RecyclerView, each with a subtitle picked from title,
 * student status and student number. A tapped user is handed to onItemClick inside a Bundle.
 */
package app.meetings.participants

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.UserModel
import androidx.core.os.bundleOf
import app.util.UiUtils
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.poznan.ue.mobilny.R

class ParticipantsAdapter2(val context: Context, val items: List<UserModel>, val onItemClick: (Bundle) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // This cast holds because getItemViewType always returns 0 and onCreateViewHolder only
        // builds PersonViewHolder.
        val viewHolder = holder as PersonViewHolder
        val title = item.titles
        val valid = !title?.fullTitle.isNullOrBlank()
        // The branches are checked in order. A title with studentStatus other than 2 shows the
        // title. A blank title with a student number shows the number. A title with a number,
        // reachable only when studentStatus is 2, shows both. Otherwise the subtitle is empty.
        viewHolder.personView.bindUser(item, when {
            valid && item.studentStatus != 2 -> title?.fullTitle
            title?.fullTitle.isNullOrBlank() && item.studentNumber != null && !item.studentNumber.isNullOrBlank() -> viewHolder.personView.context.getString(R.string.fragment_employee_meeting_participant_adding_from_usos_user_identity_details, item.studentNumber)
            valid && item.studentNumber != null && !item.studentNumber.isNullOrBlank() -> viewHolder.personView.context.getString(R.string.fragment_employee_meeting_participant_adding_from_usos_ac_teacher_identity_details, title?.fullTitle, item.studentNumber)
            else -> ""
        }
        )
        viewHolder.personView.apply {
            setOnPersonClickListener {
                // Passes the whole UserModel under a fixed key, then hides the soft keyboard.
                onItemClick(bundleOf(Pair("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_SELECTED_PARTICIPANT", item)))
                UiUtils.hideKeyboard(this)
            }
            UiUtils.setClickableBackground(this, this@ParticipantsAdapter2.context, true)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PersonViewHolder(
            PersonView(context).apply {
                // The view is built in code rather than inflated against the parent, so its full
                // width and content height are set here.
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
        )

    class PersonViewHolder(val personView: PersonView) : RecyclerView.ViewHolder(personView)
}
