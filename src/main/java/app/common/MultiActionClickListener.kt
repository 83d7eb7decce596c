/*
 * Click listener that dispatches on actionId and casts target to match. 0 sends a bug report from
 * the login screen, and 1 takes the participant picker from the selected-person view back to
 * search. 2 focuses an editable comment and opens the keyboard, 3 toggles a participant's meeting
 * dates, and any other value shows the timetable week. A target of the wrong type throws
 * ClassCastException when clicked.
 */
package app.common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import app.base.sendBugReport
import app.meetings.MeetingParticipantHolder
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.seldarel.meetings.AddParticipantFragment
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.poznan.ue.mobilny.R
import app.services.getService
import app.timetable.TimetableFilter
import app.timetable.TimetablePageView
import app.util.ViewAnimUtils

class MultiActionClickListener(val target: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                with(target as LoginActivity) { sendBugReport(null) }
            }
            1 -> {
                with(target as AddParticipantFragment) {
                    with(binding) {
                        // Switches back to search only while the person details are showing, so a
                        // click while search is already visible changes nothing.
                        if (selectedPersonDetails.isVisible) {
                            searchResultsRecyclerView.isVisible = true
                            meetingDetailsDataGroup.isVisible = false
                            searchEditText.isVisible = true
                            selectedPersonDetails.isVisible = false
                            noParticipantsFoundTextView.isVisible = false
                        }
                    }
                }
            }
            2 -> {
                with(target as CommentView) {
                    if (editable) {
                        textInput.apply {
                            // Focus comes first because the input method opens for the focused
                            // view. SHOW_IMPLICIT marks the request as not explicitly made by the
                            // user.
                            requestFocus()
                            val imm: InputMethodManager = getService(Context.INPUT_METHOD_SERVICE)
                            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                        }
                    }
                }
            }
            3 -> {
                // Expand button in the participant item when clicked
                with(target as MeetingParticipantHolder) {
                    with(binding) {
                        val container = meetingDatesExpandedContainer
                        // The local container shadows the binding property of the same name, so
                        // this.container below refers to the binding's outer container, which is
                        // passed to the animation.
                        val btnExpand = btnExpand

                        if (container.visibility == View.GONE) {
                            ViewAnimUtils.expandView(container, this.container)
                            btnExpand.contentDescription = context.getString(R.string.accessibility_hide)
                        } else {
                            ViewAnimUtils.collapseView(container)
                            btnExpand.contentDescription = context.getString(R.string.accessibility_expand)
                        }
                        ViewAnimUtils.rotate180(btnExpand)
                    }
                }
            }
            else -> {
                with(target as TimetablePageView<*>) { setActiveFilter(TimetableFilter.WEEK) }
            }
        }
    }
}
