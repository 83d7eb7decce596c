/*
 * Shows one meeting participant's profile, their study programmes and two editable notes, one
 * public and one private, each with its own delete button. createMainView inflates the layout,
 * adds it to the swipe container and stores the binding. onModelLoaded then fills every section
 * from the loaded model, so the binding must exist before any model arrives. The delete buttons
 * open a confirmation dialog whose positive button receives the note id and type. deleteNote, in
 * the same package, reads this fragment's binding and calls reload after its request.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import app.binding.FragmentMeetingParticipantBinding
import app.listing.ClickDispatcher
import databinding.RegistrationsMeetingDeleteNoteBinding
import app.meetings.participants.MeetingEmailAction
import app.meetings.participants.MeetingParticipantModel
import app.meetings.participants.NoteDeleteClickListener
import app.meetings.participants.OpenUserDisplayAction
import app.meetings.participants.SaveButtonTextWatcher
import app.university.DialogDismissListener
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.meetings.Action
import pl.edu.velvaro.mobilny.entities.meetings.NoteType
import pl.edu.velvaro.mobilny.entities.progs.ProgrammeStatus
import pl.poznan.ue.mobilny.R
import app.config.UserModel
import util.getLangString

class MeetingParticipantFragment : UsosFragment<MeetingParticipantModel, MeetingParticipantViewModel>(
    MeetingParticipantViewModel::class,
) {
    companion object {
        const val INITIAL_INDEX = 0
    }

    override val titleRes = R.string.fragment_meeting_registrations_title
    override val navigationItemId = R.id.nav_employee_registrations
    /**
     * Public and lateinit because deleteNote reaches it from outside the class. Touching it before
     * createMainView runs throws.
     */
    lateinit var binding: FragmentMeetingParticipantBinding

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.registrations_meeting_participant_profile, container, false)
        // The view is both attached to the container here and returned to the caller.
        container?.addView(rootView)
        binding = FragmentMeetingParticipantBinding.bind(rootView)
        return rootView
    }

    override fun onModelLoaded(model: MeetingParticipantModel) {
        val participant = model.participantUser
        binding.personView.apply {
            // The !! throws if the participant carries no user object.
            bindUser(UserModel.create(participant.user!!))
            val userEmail = participant.email
            // The mail icon appears only when SEND_EMAIL is among the lecturer actions and the
            // email is present and not blank. An email of "  " therefore hides it.
            isUserMailVisible = participant.lecturerActions.contains(Action.SEND_EMAIL) && userEmail != null && userEmail.isNotBlank()
            setOnPersonClickListener(OpenUserDisplayAction(this@MeetingParticipantFragment))
            setOnMailClickListener(MeetingEmailAction(participant, binding.personView, this@MeetingParticipantFragment))
        }

        // Old programme rows are cleared first, so a reload rebuilds the list instead of appending
        // duplicates.
        binding.layoutStudiesContainer.removeAllViews()

        binding.layoutStudies.apply {
            val programmes = model.student?.studentProgrammes
            // The studies section is hidden when there is no student, no programme list, or an
            // empty list.
            visibility = if (programmes.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        model.student?.studentProgrammes?.forEach { studentProgramme ->
            val faculty = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_user_info_faculties, binding.layoutStudiesContainer, false)
            val facultyView = faculty.findViewById<TextView>(R.id.textViewPrimary)
            val additionalInfoView = faculty.findViewById<TextView>(R.id.textViewSecondary)
            val programme = studentProgramme.programme
            facultyView.text = programme?.name.getLangString()

            // Both graduated-with-diploma and end-of-study map to the same label. A null status
            // gives no text and is dropped below.
            val status = when (studentProgramme.status) {
                ProgrammeStatus.ACTIVE -> getString(R.string.fragment_user_active_student)
                ProgrammeStatus.CANCELLED -> getString(R.string.fragment_user_study_cancelled)
                ProgrammeStatus.GRADUATED_BEFORE_DIPLOMA -> getString(R.string.fragment_user_before_diploma)
                ProgrammeStatus.GRADUATED_DIPLOMA -> getString(R.string.fragment_user_graduated)
                ProgrammeStatus.GRADUATED_END_OF_STUDY -> getString(R.string.fragment_user_graduated)
                null -> null
            }

            val admissionDate = studentProgramme.admissionDate?.let { getString(R.string.fragment_user_study_admission, it) }

            // Uses the default ", " separator. A status "A" with admission text "B" shows "A, B";
            // if both are null, the text is empty.
            val infoTexts = listOfNotNull(status, admissionDate).joinToString()
            additionalInfoView.text = infoTexts

            val facultyImageView = faculty.findViewById<ImageView>(R.id.imageViewFaculty)
            val logoUrl = studentProgramme.programme?.faculty?.logoUrls?.photo50x50
            // Without a 50x50 logo the image view is hidden. Otherwise Coil loads the logo
            // asynchronously into the view, cropped to a circle.
            if (logoUrl == null) {
                facultyImageView.visibility = View.GONE
            } else {
                with(facultyImageView!!) {
                    visibility = View.VISIBLE
                    Coil.imageLoader(context).enqueue(
                        ImageRequest.Builder(context).apply {
                            data(logoUrl)
                            target(this@with)
                            transformations(CircleCropTransformation())
                        }.build()
                    )
                }
            }
            binding.layoutStudiesContainer.addView(faculty)
        }

        val privateNote = model.privateNote?.privateNote
        val publicNote = model.publicNote?.publicNote

        binding.publicNote.editText?.setText(publicNote.orEmpty(), TextView.BufferType.EDITABLE)
        // A delete button shows only for a non-empty note. INVISIBLE keeps its space in the
        // layout, unlike GONE.
        binding.imageButtonDeletePublicNote.visibility = if (!publicNote.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE

        binding.privateNote.editText?.setText(privateNote.orEmpty(), TextView.BufferType.EDITABLE)
        binding.imageButtonDeletePrivateNote.visibility = if (!privateNote.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE

        binding.imageButtonDeletePublicNote.setOnClickListener {
            // Reachable only while the button is visible. The !! calls still throw if the note
            // object or its id is null.
            showDeleteNoteDialog(model.publicNote!!.id!!, NoteType.PUBLIC)
        }

        binding.imageButtonDeletePrivateNote.setOnClickListener {
            showDeleteNoteDialog(model.privateNote!!.id!!, NoteType.PRIVATE)
        }

        binding.save.setOnClickListener(ClickDispatcher(1, this, model))

        // The save button starts hidden on every load.
        binding.save.visibility = View.GONE

        // Each field gets its own watcher, and each watcher receives both loaded note texts. Those
        // texts are set above, before the watchers are attached.
        listOf(binding.publicNote, binding.privateNote).forEach { layout ->
            layout.editText?.addTextChangedListener(SaveButtonTextWatcher(this, publicNote.orEmpty(), privateNote.orEmpty()))
        }
    }

    /**
     * The prompt text depends on the note type. The positive button hands this fragment, the note
     * id and the type to NoteDeleteClickListener. The negative button uses DialogDismissListener.
     */
    fun showDeleteNoteDialog(noteId: String, noteType: NoteType) {
        val dialogBinding = RegistrationsMeetingDeleteNoteBinding.inflate(LayoutInflater.from(requireContext()))

        dialogBinding.titleTv.apply {
            when (noteType) {
                NoteType.PUBLIC -> text = getString(R.string.fragment_meeting_participant_delete_note_are_you_sure_public_note)
                NoteType.PRIVATE -> text = getString(R.string.fragment_meeting_participant_delete_note_are_you_sure_private_note)
            }
        }

        AlertDialog.Builder(requireContext()).apply {
            setView(dialogBinding.root)
            setNegativeButton(R.string.popup_cancel_button_label, DialogDismissListener(3))
            setPositiveButton(R.string.popup_delete_button_label, NoteDeleteClickListener(this@MeetingParticipantFragment, noteId, noteType))
        }.show()
    }
}
