/*
 * Routes a click by integer action, casting target and argument per branch, mostly to navigate.
 * Action 0 dismisses a dialog and finishes the activity, 1 opens a group screen for a course
 * activity, 2 passes a participant's note to a holder callback, 3 opens a course screen for a
 * survey's group, and any other value passes a contact value to the adapter. Branches 1 and 3
 * navigate only when every id they pass is present; otherwise the click does nothing.
 */
package app.common

import android.app.Dialog
import android.os.Bundle
import android.view.View

import app.course.ActivityModel
import app.contacts.ContactAdapter
import androidx.core.os.bundleOf
import app.meetings.MeetingParticipantHolder
import app.model.ContactItem
import survey.model.SurveyModel
import app.util.UiUtils

import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class DialogNavClickListener(
  @JvmField val action: Int,
  @JvmField val target: Any?,
  @JvmField val argument: Any?
) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        val dialog = target as Dialog
        val activity = argument as MainActivity
        dialog.dismiss()
        activity.finish()
      }
      1 -> {
        val model = target as ActivityModel
        val fragment = argument as CourseFragment
        if (model.courseUnitId != null) {
          val groupNumber = model.groupNumber
          if (groupNumber != null) {
            val groupFragment = GroupFragment()
            val bundle = Bundle()
            bundle.putSerializable("COURSE_UNIT_ID", model.courseUnitId)
            bundle.putSerializable("GROUP_NUMBER", groupNumber)
            groupFragment.arguments = bundle
            UiUtils.showFragment(groupFragment, fragment.parentFragmentManager)
          }
        }
      }
      2 -> {
        val holder = target as MeetingParticipantHolder
        val participant = argument as MeetingParticipant
        val listener = holder.onNoteClick
        if (listener != null) {
          // first() throws NoSuchElementException when the participant has no public notes, and a
          // null note is sent as an empty string.
          val publicNote = participant.publicNotes.first().publicNote
          listener.invoke(publicNote ?: "")
        }
      }
      3 -> {
        val model = target as SurveyModel
        val fragment = argument as SurveyFragment
        val course = model.group
        val courseId = course?.courseId
        // Unlike branch 1, both ids here must be non-empty as well as non-null.
        if (!courseId.isNullOrEmpty()) {
          val termId = course?.termId
          if (!termId.isNullOrEmpty()) {
            val courseFragment = CourseFragment()
            courseFragment.arguments = bundleOf("COURSE_ID" to courseId, "TERM_ID" to termId)
            UiUtils.showFragment(courseFragment, fragment.parentFragmentManager)
          }
        }
      }
      else -> {
        val adapter = target as ContactAdapter
        val item = argument as ContactItem
        val listener = adapter.onValueClick
        // The !! throws NullPointerException when the item has no value, so the callback never
        // receives null.
        listener.invoke(item.value!!)
      }
    }
  }
}
