/*
 * Collects the add-participant dialog's views into typed fields, created only through bind on a
 * view the caller has inflated. The fields cover a person-type choice and a search box with its
 * button, progress, empty-result text, results list and selected person. They also cover name,
 * surname, email and contact inputs, the meeting status, reason and comment, and an error line.
 */
package app.binding

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_employee_meeting_adding_participant.xml: the dialog adding a participant.
 */
class AddParticipantBinding(
    val root: LinearLayout,
    val personTypeRadioGroup: RadioGroup,
    val radioPersonFromUsos: RadioButton,
    val radioPersonNotFromUsos: RadioButton,
    val findPersonFromUsosContainer: LinearLayout,
    val searchEditText: EditText,
    val imageButtonSearch: ImageButton,
    val progressBar: ProgressBar,
    val noParticipantsFoundTextView: TextView,
    val searchResultsRecyclerView: RecyclerView,
    val selectedPersonDetails: PersonView,
    val personNotFromUsosGroup: LinearLayout,
    val nameEditText: TextInputLayout,
    val lastNameEditText: TextInputLayout,
    val emailEditText: TextInputLayout,
    val contactDataEditText: TextInputLayout,
    val meetingDetailsDataGroup: LinearLayout,
    val statusSpinner: DropdownView,
    val meetingReasonSpinner: DropdownView,
    val meetingReasonComment: TextInputLayout,
    val textViewError: TextView
) {
    companion object {
        /**
         * Every id must exist under the LinearLayout root, or binding throws when a null lookup
         * meets a non-null field. The text inputs are TextInputLayout wrappers whose text sits in
         * their editText; only searchEditText is a plain EditText.
         */
        @JvmStatic
        fun bind(view: View) = AddParticipantBinding(
            view as LinearLayout,
            view.findViewById(R.id.personTypeRadioGroup),
            view.findViewById(R.id.radioPersonFromUsos),
            view.findViewById(R.id.radioPersonNotFromUsos),
            view.findViewById(R.id.findPersonFromUsosContainer),
            view.findViewById(R.id.searchEditText),
            view.findViewById(R.id.imageButtonSearch),
            view.findViewById(R.id.progressBar),
            view.findViewById(R.id.noParticipantsFoundTextView),
            view.findViewById(R.id.searchResultsRecyclerView),
            view.findViewById(R.id.selectedPersonDetails),
            view.findViewById(R.id.personNotFromUsosGroup),
            view.findViewById(R.id.nameEditText),
            view.findViewById(R.id.lastNameEditText),
            view.findViewById(R.id.emailEditText),
            view.findViewById(R.id.contactDataEditText),
            view.findViewById(R.id.meetingDetailsDataGroup),
            view.findViewById(R.id.statusSpinner),
            view.findViewById(R.id.meetingReasonSpinner),
            view.findViewById(R.id.meetingReasonComment),
            view.findViewById(R.id.textViewError)
        )
    }
}
