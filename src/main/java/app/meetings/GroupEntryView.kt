/*
 * Row view that inflates the group entry layout into itself and shows one Group's course name and
 * a description line. The constructor finds both text views once and stores them in binding. It
 * throws at once if the layout lacks either view, and setItem then writes text only through that
 * binding.
 */
package app.meetings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.binding.GroupEntryBinding
import util.getLangString
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.poznan.ue.mobilny.R
import pl.poznan.ue.mobilny.R.id as ViewIds

class GroupEntryView(context: Context) : LinearLayout(context, null, 0) {
	val binding: GroupEntryBinding

	init {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// attachToRoot is false, so the next line adds the inflated view, which becomes the only
		// child of this LinearLayout.
		val view = inflater.inflate(R.layout.meeting_item_group_entry,
			this, false)
		addView(view)
		binding = GroupEntryBinding(
			view.findViewById(ViewIds.textViewCourseName) ?:
				view.missingView(ViewIds.textViewCourseName),
			view.findViewById(ViewIds.textViewDescription) ?:
				view.missingView(ViewIds.textViewDescription)
		)
	}

	/**
	 * Returns Nothing, so it can stand after ?: and the binding arguments stay non-null. The
	 * message names the missing resource.
	 */
	private fun View.missingView(id: Int): Nothing {
		throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")
	}

	fun setItem(group: Group) = binding.run {
		textViewCourseName.text =
			getLangString(group.courseName)
		// If the class type resolves to null, listOfNotNull drops it and only the group number
		// text remains; otherwise both parts are joined with ", ".
		textViewDescription.text = listOfNotNull(
			getLangString(group.classType),
			this@GroupEntryView.context.getString(R.string.fragment_groups_list_group_text, group.groupNumber)
		).joinToString()
	}
}
