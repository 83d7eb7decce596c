/*
 * Wraps an inflated participant-profile layout and exposes the PersonView, the studies containers,
 * the save button, and the public and private note fields, each with its delete button. Only bind
 * exists, so the caller inflates the layout first.
 */
package app.binding

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_meeting_participant_profile.xml: a participant and my notes about them.
 */
class FragmentMeetingParticipantBinding(
    val root: LinearLayout,
    val personView: PersonView,
    val layoutStudies: LinearLayout,
    val layoutStudiesContainer: LinearLayout,
    val publicNote: TextInputLayout,
    val imageButtonDeletePublicNote: ImageButton,
    val privateNote: TextInputLayout,
    val imageButtonDeletePrivateNote: ImageButton,
    val save: Button
) {
    companion object {
        /**
         * The root must be a LinearLayout. publicNote and privateNote are TextInputLayouts, so
         * their text lives in the EditText each one holds, not on these fields directly.
         */
        @JvmStatic
        fun bind(view: View) = FragmentMeetingParticipantBinding(
            view as LinearLayout,
            view.findViewById(R.id.personView),
            view.findViewById(R.id.layoutStudies),
            view.findViewById(R.id.layoutStudiesContainer),
            view.findViewById(R.id.publicNote),
            view.findViewById(R.id.imageButtonDeletePublicNote),
            view.findViewById(R.id.privateNote),
            view.findViewById(R.id.imageButtonDeletePrivateNote),
            view.findViewById(R.id.save)
        )
    }
}
