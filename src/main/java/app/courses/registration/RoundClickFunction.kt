/*
 * Handles a click on a registration round in the registrations fragment. An active round in
 * courses mode opens a CoursesFragment that carries the round's id and selection limit. Any other
 * active round shows a message dialog, and an inactive round is ignored.
 */
package app.courses.registration

import androidx.core.os.bundleOf
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import pl.edu.velvaro.mobilny.registrations.courses.RegistrationsFragment
import pl.poznan.ue.mobilny.R

/**
 * The receiver is typed Any but is cast to RegistrationsFragment on every call, so any other
 * receiver throws ClassCastException.
 */
class RoundClickFunction(private val receiver: Any) : (RegistrationRound) -> Unit {
        override fun invoke(roundClicked: RegistrationRound) {
            with(this.receiver as RegistrationsFragment) {
                if (roundClicked.status == RegistrationRoundStatus.ACTIVE) {
                    if (roundClicked.registrationMode == RegistrationMode.COURSES) {
                        CoursesFragment().apply {
                            // The round id and its selection limit are passed in the arguments
                            // bundle under these two keys.
                            arguments = bundleOf(
                                    "COURSES_FRAGMENT_REGISTRATION_ROUND_ID" to roundClicked.id,
                                    "COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT" to roundClicked.selectionLimit
                            )
                        }.let {
                            // The fragment is shown through the activity-level fragment manager
                            // that the registrations fragment exposes.
                            UiUtils.showFragment(
                                    it,
                                    activityFragmentManager
                            )
                        }
                    } else {
                        // Rounds in other modes can only be registered for on the web
                        UiUtils.showMessageDialog(requireContext(), requireContext().getString(R.string.register_for_courses_round_only_in_usosweb))
                    }
                }
            }
        }
    }
