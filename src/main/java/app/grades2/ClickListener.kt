/*
 * Routes clicks from several list and card views through one View.OnClickListener. It picks the
 * action by the integer kind and casts owner and payload to the types that kind expects. Kinds 0
 * to 5 each have a fixed pair of types, and any other value falls to the test-folder navigation
 * branch. The caller must pass an owner and payload that match the kind, or the first cast in that
 * branch throws a ClassCastException.
 */
package app.grades2

import androidx.core.os.bundleOf
import app.util.UiUtils
import admindocument.AdministrativeDocumentView
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.config.UserModel
import app.course.tests.TestFolder
import app.courses.registration.CourseRegistrationView
import app.meetings.participants.ParticipantItemView
import app.tests.ui2.FolderNodeView
import attendance.ui.AttendanceListModeView
import documents.DocumentItem
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.edu.velvaro.mobilny.tests.GarleZoFragment
import pl.poznan.ue.mobilny.R

/**
 * Holds no state beyond the three constructor values, so one instance can be attached to several
 * views, as ExpandableGradeView does for its two containers.
 */
class ClickListener(
    val kind: Int,
    val owner: Any,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val view = owner as ExpandableGradeView
                val report = payload as ExamReport
                ExpandableGradeView.toggleContent(view, report)
            }
            1 -> {
                val view = owner as AdministrativeDocumentView
                val doc = payload as DocumentItem
                // Does nothing when no receive listener is set.
                view.receiveDocumentClickListener?.onReceiveSelected(doc.id)
            }
            2 -> {
                val callback = owner as (AttendanceListMode?) -> Unit
                val itemView = payload as AttendanceListModeView
                // Passes the mode paired with the first checked button, or null when no button is
                // checked.
                callback(itemView.modeButtons.firstOrNull { it.second.isChecked }?.first)
            }
            3 -> {
                val callback = owner as (UserModel) -> Unit
                val pv = payload as PersonView
                // The callback runs only when the person view has a user.
                pv.user?.let(callback)
            }
            4 -> {
                val fragment = owner as ParticipantItemView
                val part = payload as MeetingParticipant
                fragment.onRejectParticipantClickHandler(
                    bundleOf("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT_ID" to part.id)
                )
            }
            5 -> {
                val fragment = owner as CourseRegistrationView
                val status = payload as UserRegistrationStatus
                UiUtils.showSnackbarResource(
                    fragment.binding.root,
                    with(UserRegistrationStatus) { status.getValue() }.resolve(UserModel.current!!),
                    -1
                )
            }
            else -> {
                // Reached for every kind outside 0 to 5, negative values included.
                val node = owner as TestFolder
                val view = payload as FolderNodeView
                val fragment = GarleZoFragment()
                fragment.arguments = bundleOf(
                    "TEST_ROOT_NODE_ID" to node.rootNode,
                    "TEST_NODE_CURRENT" to node.nodeId,
                    "TEST_NODE_TITLE"
                        to view.resources.getString(R.string.fragment_test_folder_title)
                )
                // Needs the clicked view's context to be a FragmentActivity; the new fragment is
                // added to the back stack, so Back returns to the previous screen.
                UiUtils.showFragmentOrDefault(
                    fragment,
                    (view.context as FragmentActivity).supportFragmentManager,
                    addToBackStack = true
                )
            }
        }
    }
}
