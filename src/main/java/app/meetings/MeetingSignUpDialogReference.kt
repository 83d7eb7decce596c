/*
 * Builds and shows the sign-up dialog for one meeting date. Seat counts decide whether the dialog
 * appears in its waiting-list form. The binding's reason spinner gets a no-reason entry followed
 * by the model's substantiations. The builder gets its title, view, buttons and dismiss and cancel
 * listeners, and the waiting-list title, icon and warning replace the defaults when needed. The
 * created dialog, the binding, the date and the fragment then go to DialogShowListener, which is
 * attached before the dialog is shown.
 */
package app.meetings

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat
import app.binding.MeetingRegistrationBinding
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.poznan.ue.mobilny.R

/**
 * @property receiver The [MeetingDatesFragment] on which the sign-up dialog
 * for a meeting date is shown.
 */
class MeetingSignUpDialogReference(
        private val receiver: MeetingDatesFragment
) : Function2<MeetingDate, MeetingDatesModel, Unit> {
    override fun invoke(meetingDate: MeetingDate, datesModel: MeetingDatesModel) {
        // For example, a limit of 20 with 20 accepted gives 0 free seats, so hasFreeSeats is
        // false.
        val freeSeats = meetingDate.seatsLimit - meetingDate.acceptedParticipantsCount
        val hasFreeSeats = freeSeats > 0
        // This is true only when regular seats are full and the reserve still has room. For
        // example, 5 reserve places with 3 waiting leave 2, which gives true.
        val onWaitingList = ((meetingDate.reserveSeatsLimit
                - meetingDate.waitingParticipantsCount) > 0 && !hasFreeSeats)
        // This expands to onWaitingList && (!hasFreeSeats || autoAccept). Since onWaitingList
        // already requires no free seats, the value matches onWaitingList.
        val showWaitingList = !((hasFreeSeats && !datesModel.autoAccept) || !onWaitingList)


        /**
         * Set up views.
         */
        val layoutInflater = receiver.context2.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val binding = MeetingRegistrationBinding.inflate(layoutInflater)

        val noReason = receiver.context2.getString(R.string.fragment_employee_meeting_adding_participant_meeting_no_reason)
        // The default is listed first, so the spinner starts on the no-reason choice. Both
        // language entries hold the same localized string.
        val defaultSubstantiation = Substantiation(
                apiId = ApiField("-13"),
                apiName = ApiField(LangDict(noReason, noReason))
        )
        binding.reasonSpinner.adapter = SubstantiationAdapter(
                receiver.context2,
                listOf(defaultSubstantiation) + datesModel.substantiations
        )

        /**
         * Set up dialog.
         */
        val ref = AlertDialog.Builder(receiver.context2)

        // When the waiting list applies, the waiting-list title below replaces this one.
        ref.setTitle(R.string.fragment_meeting_registration_for_meeting_main_list)

        ref.setView(binding.root)
        // The save button is given no listener at build time.
        ref.setPositiveButton(R.string.save, null)
        ref.setNegativeButton(R.string.cancel,
                SignUpCancelClickListener())

        // The dismiss and cancel listeners both receive the same binding.
        ref.setOnDismissListener(RegistrationDismissListener(binding))
        ref.setOnCancelListener(RegistrationCancelListener(binding))

        if (showWaitingList) {
            val warning = receiver.context2.getDrawable(R.drawable.baseline_warning_24)

            binding.waitingListWarning.text = UiUtils.toSpanned(
                    receiver.getString(R.string.fragment_meeting_waiting_list_disclaimer))
            binding.waitingListWarning.visibility = View.VISIBLE
            // getDrawable may return null, so the tint is applied only when the drawable loaded.
            warning?.let {
                DrawableCompat.setTint(warning, Color.RED)
            }
            ref.setTitle(R.string.fragment_meeting_registration_for_waiting_meeting_list)
            ref.setIcon(warning)
        }

        val dialog = ref.create()
        // The listener is set before show() so that it runs on the first display.
        dialog.setOnShowListener(
                DialogShowListener(
                        dialog, binding, meetingDate, receiver)
        )

        dialog.show()
    }
}
