/*
 * List row that inflates the registrations meeting item layout and fills it from one Meeting: its
 * name, lecturer, soonest date and state description. The constructor finds every required child
 * view up front, throws if any is missing, and wraps the kept views in binding. setItemViewData
 * later writes only through that binding. Listeners set with setOnClickListener go to the inner
 * container, which also gets the clickable background.
 */
package app.meetings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.binding.RegistrationsMeetingsItemBinding
import app.util.UiUtils
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState.Companion.description
import pl.poznan.ue.mobilny.R
import pl.poznan.ue.mobilny.R.id as ViewIds

class MeetingItemView(context: Context) : FrameLayout(context, null, 0) {
	val binding: RegistrationsMeetingsItemBinding

	init {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val view = inflater.inflate(R.layout.registrations_meetings_item,
			this, false)
		addView(view)
		binding = RegistrationsMeetingsItemBinding(
			view.findViewById(ViewIds.container) ?:
				view.missingView(ViewIds.container),
			view.findViewById(ViewIds.meetingStatus) ?:
				view.missingView(ViewIds.meetingStatus),
			view.findViewById(ViewIds.textViewClosestMeetingDate) ?:
				view.missingView(ViewIds.textViewClosestMeetingDate),
			view.findViewById(ViewIds.text_view_meeting_lecturer) ?:
				view.missingView(ViewIds.text_view_meeting_lecturer),
			view.findViewById(ViewIds.textViewMeetingName) ?:
				view.missingView(ViewIds.textViewMeetingName),
			run {
				// The first separator is only required to exist, it is not kept in the binding
				view.findViewById<View>(ViewIds.viewSeparator1) ?:
					view.missingView(ViewIds.viewSeparator1)
				// The run block evaluates to this second separator, so it becomes the binding's
				// separator argument, while viewSeparator1 is only checked.
				view.findViewById<View>(ViewIds.viewSeparator2) ?:
					view.missingView(ViewIds.viewSeparator2)
			}
		)
		// The third separator is also only checked for presence and is not stored.
		view.findViewById<View>(ViewIds.viewSeparator3) ?:
			view.missingView(ViewIds.viewSeparator3)
		// The clickable background goes on the container because the overridden setOnClickListener
		// sends clicks there.
		UiUtils.setClickableBackground(binding.container, context, true)
	}

	private fun View.missingView(id: Int): Nothing {
		throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")
	}

	/**
	 * Overridden so listeners reach the container that carries the clickable background. A null
	 * listener is passed on unchanged.
	 */
	override fun setOnClickListener(listener: OnClickListener?) {
		binding.container.setOnClickListener(listener)
	}

	fun setItemViewData(meeting: Meeting) {
		binding.textViewMeetingName.text = getLangString(meeting.name)

		with(meeting.lecturer) {
			binding.textViewMeetingLecturer.text =  "$firstName $lastName"
		}

		val soonestDatetime: String? = meeting.soonestDatetime
		// With no soonest date, the date text and the separator before it are both hidden. The
		// else branch must make both visible again, because a recycled row may still be hidden
		// from an earlier meeting.
		if (soonestDatetime.isNullOrBlank()) {
			binding.textViewClosestMeetingDate.visibility = View.GONE
			binding.viewSeparator2.visibility = View.GONE
		} else {
			binding.textViewClosestMeetingDate.visibility = View.VISIBLE
			binding.viewSeparator2.visibility = View.VISIBLE
			binding.textViewClosestMeetingDate.text = meeting.soonestDatetime
		}
		// The status text is set for every state from the state's description.
		binding.meetingStatus.text =
			getLangString(meeting.state.description)
	}
}
