/*
 * Routes a view click to one of six fixed actions picked by actionType, casting target and
 * argument to the types that action expects. A caller that pairs an actionType with other objects
 * gets a ClassCastException at click time. The actions resume the bug-report dialog's pending
 * continuation with the typed text, open a card's front side, switch the meeting participants list
 * type, toggle a meeting date's detail group, pass a registration round to a callback, or open the
 * diploma exam report signing screen.
 */
package app.base

import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.meetings.participants.MeetingParticipantsModel
import app.meetings.ui.MeetingDateView
import app.pellebex.BarcodeFragment
import app.util.CardUtils
import app.util.UiUtils
import app.util.ViewAnimUtils
import com.google.android.material.textfield.TextInputLayout
import eid.CardSide
import eid.EidCard
import pl.edu.velvaro.mobilny.base.BugReportDialog
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsViewModel
import pl.edu.velvaro.mobilny.entities.meetings.ListType
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.poznan.ue.mobilny.R
import kotlin.coroutines.resume

class ActionClickListener(
    private val actionType: Int,
    private val target: Any,
    private val argument: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                val dialog = target as BugReportDialog
                val alertDialog = argument as AlertDialog
                // Resuming a continuation that was already resumed throws IllegalStateException,
                // so runCatching keeps a repeated tap from crashing. If the input has no editText
                // or text, the dialog resumes with null.
                runCatching {
                    dialog.continuation?.resume(alertDialog.findViewById<TextInputLayout>(R.id.input).editText?.text?.toString())
                }
            }
            1 -> {
                val barcodeFragment = target as BarcodeFragment
                val eidCard = argument as EidCard
                CardUtils.openCardView(
                    barcodeFragment.context,
                    eidCard.user,
                    eidCard.card,
                    CardSide.FRONT_SIDE
                )
            }
            2 -> {
                val participantsFragment = target as MeetingParticipantsFragment
                val listType = argument as ListType
                // Copies the current model with only listType changed, then shows and caches it;
                // nothing happens while no model is loaded.
                val model = participantsFragment.viewModel
                (model.mutableModel.value as Timestamped?)?.let {
                    // The live value is read as Timestamped and then cast, so any other
                    // Timestamped model held there fails on this line.
                    val participantsModel = it as MeetingParticipantsModel
                    val data = participantsModel.meetingDate
                    val meeting = participantsModel.meeting
                    val participantUsers = participantsModel.participantUsers
                    val rejectionSubstantiations = participantsModel.rejectionSubstantiations
                    val meetingSubstantiations = participantsModel.meetingSubstantiations
                    val faculty = participantsModel.faculty
                    val term = participantsModel.term
                    val timestamp = participantsModel.lastUpdateTimestampMs
                    // Every field but listType is carried over, including lastUpdateTimestampMs,
                    // so the new model keeps the age of the original data.
                    MeetingParticipantsModel(data, meeting, participantUsers, rejectionSubstantiations, meetingSubstantiations, faculty, term, listType, timestamp).also {
                        model.mutableModel.value = it
                        model.cacheModel(it)
                    }
                }
            }
            3 -> {
                val context = target as Context
                val meetingDateView = argument as MeetingDateView
                // The arrow turns 180 degrees on every tap, whichever way the group is moving.
                ViewAnimUtils.rotate180(view)
                // A visible group is about to collapse, so the label becomes "expand".
                view.setContentDescription(context.getString(
                    if (meetingDateView.binding.groupDetails.visibility == View.VISIBLE) R.string.accessibility_expand else R.string.accessibility_hide
                ))
                meetingDateView.binding.let {
                    if (it.groupDetails.visibility == View.VISIBLE) {
                        ViewAnimUtils.collapseView(it.groupDetails)
                    } else {
                        ViewAnimUtils.expandView(it.groupDetails, it.root)
                    }
                }
            }
            4 -> {
                // Function parameter types are erased at runtime, so this cast checks only that
                // target is a one-argument function.
                val callback = target as (RegistrationRound) -> Unit
                val round = argument as RegistrationRound
                callback(round)
            }
            else -> {
                val report = target as DiplomaExamReport
                val supportFragmentManager = argument as FragmentManager
                // A report without an id opens nothing; otherwise the id reaches the fragment
                // under the "report_id" key.
                if (UiUtils.isNotEmpty(report.id)) {
                    val fragment = SignDiplomaExamReportFragment().apply {
                        arguments = bundleOf("report_id" to report.id)
                    }
                    UiUtils.showFragmentOrDefault(fragment, supportFragmentManager)
                }
            }
        }
    }
}
