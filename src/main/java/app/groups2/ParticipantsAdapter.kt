/*
 * List adapter that renders each ParticipantItem as a PersonView and reuses a recycled view when
 * one is given. On each bind it sets the user and title, and wires mail clicks to the send-email
 * helper. It also wires person clicks to open a UserDisplayFragment, and both handlers use the
 * fragment manager passed in.
 */
package app.groups2

import androidx.core.os.bundleOf
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

class ParticipantsAdapter(
    context: Context,
    private val fragmentManager: FragmentManager,
    values: Array<ParticipantItem>
) : ArrayAdapter<ParticipantItem>(context, -1, values) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)!!

        // convertView can be cast to PersonView because every view this adapter returns is one. A
        // new view needs the context to be a FragmentActivity.
        return (convertView as PersonView?
            ?: PersonView(context as FragmentActivity)).also {
            it.bindUser(
                user = item.user,
                title = item.userTitle
            )

            it.setOnMailClickListener { user ->
                UiUtils.sendEmailToUser(
                    it.context,
                    fragmentManager,
                    user
                )
            }

            it.setOnPersonClickListener { user ->
                val userDisplayFragment = UserDisplayFragment().apply {
                    arguments = bundleOf("USER_ID" to user.id)
                }
                UiUtils.showFragmentOrDefault(userDisplayFragment, fragmentManager)
            }

            // Left and right padding are reset to the dp8 dimension on every bind, including
            // recycled views. Top and bottom padding keep their current values.
            val sidePadding = it.context.resources.getDimensionPixelSize(R.dimen.dp8)

            it.setPadding(
                sidePadding,
                it.paddingTop,
                sidePadding,
                it.paddingBottom
            )
        }
    }
}
