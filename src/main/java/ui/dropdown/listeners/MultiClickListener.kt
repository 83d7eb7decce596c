/*
 * Routes clicks for three unrelated targets by kind. For a dropdown, the header's tag holds the
 * open state. A click disables the header, rotates the arrow, and starts either a
 * fade-then-collapse chain or an expand-then-fade chain. The listeners at the end of each chain
 * re-enable the header. Kind 1 toggles installment details, and every other kind makes the meeting
 * dates view model reload.
 */
package ui.dropdown.listeners

import android.view.View
import app.util.ViewAnimUtils
import payments.view.InstallmentPlanCardView
import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesViewModel

/**
 * Click handler shared by several views. [kind] selects the action:
 * 0 toggles a dropdown, 1 toggles installment plan details, anything else opens the participants.
 */
class MultiClickListener(
        private val target: Any,
        private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {

            0 -> {
                val dropdownClicked = target as DropdownView
                val binding = dropdownClicked.binding
                val header = binding.header
                // A null tag counts as closed, so a dropdown clicked for the first time opens.
                val headerTag = header.tag as Boolean?
                val radioGroup = binding.radioGroup

                // This clears a listener left from an earlier stage, so it cannot fire on the next
                // animation of this view.
                radioGroup.animate().setListener(null)

                // Clicks stay off until the collapse or fade-in listener finishes, which prevents
                // a toggle while an animation is running.
                header.isClickable = false
                // Rotating by 180 on each toggle alternates the arrow between two orientations, so
                // the arrow stays in step only if every toggle passes through here.
                binding.arrow.animate().rotationBy(180f).start()

                // When open, the group fades to alpha 0 and DropdownCollapseListener collapses it.
                // When closed, it expands over 300 ms and DropdownFadeInListener fades it in.
                if (headerTag == true) {
                    radioGroup.animate().alpha(0f)
                            .setListener(DropdownCollapseListener(dropdownClicked))
                            .start()
                } else {
                    ViewAnimUtils.expandView(
                        radioGroup,
                        dropdownClicked,
                        300,
                        DropdownFadeInListener(dropdownClicked)
                    )
                }
                // The state flips right away, before the animation ends. For example, null or
                // false becomes true, and true becomes false.
                header.tag = !(headerTag ?: false)
            }

            1 -> {
                val installmentPlanView = target as InstallmentPlanCardView
                installmentPlanView.toggleDetails()
            }

            else -> {
                val meetingDatesFragment = target as MeetingDatesFragment
                (meetingDatesFragment.viewModel as MeetingDatesViewModel).loadData(true)
            }
        }
    }
}
