/*
 * A dialog that adds a participant to a meeting date, either a person picked from search results
 * or a person typed in by first and last name. createMainView inflates the layout, resets the view
 * model's search and choice state and starts loading. onModelLoaded then fills the reason dropdown
 * and the results list from the loaded UsosParticipantsSearchModel. validateAndSubmit checks the
 * chosen branch's input and sends one sign-up request in a coroutine. When the request ends, it
 * shows a snackbar, refreshes the participant list and closes the dialog.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.obtainViewModel
import app.binding.AddParticipantBinding
import app.common.MultiActionClickListener
import app.config.UserModel
import app.meetings.participants.ParticipantsAdapter2
import app.meetings.participants.PersonSourceRadioListener
import app.meetings.participants.SearchFocusListener
import app.meetings.participants.SearchResultSelectedHandler
import app.meetings.participants.SearchTextWatcher
import app.meetings.participants.StatusSelectionHandler
import app.meetings.participants.SubstantiationSelector
import app.meetings.participants.UsosParticipantsSearchModel
import app.util.GenderedStringRes
import app.util.UiUtils
import app.util.getGenderedString
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.base.UsosDialogFragment
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.meetings.Status
import pl.edu.velvaro.mobilny.entities.meetings.Status.Companion.description
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.edu.velvaro.mobilny.usosapi.meetingSignUpForMeetingNonUsosPerson
import pl.edu.velvaro.mobilny.usosapi.signUpSpecificUserForMeeting
import pl.poznan.ue.mobilny.R
import kotlin.coroutines.cancellation.CancellationException

/**
 * The first type argument is the model delivered to onModelLoaded. The class argument tells the
 * base class which view model to use as viewModel.
 */
class AddParticipantFragment : UsosDialogFragment<UsosParticipantsSearchModel, AddParticipantViewModel>(AddParticipantViewModel::class) {
    /**
     * Set only in createMainView. Every other method reads it, so none of them may run before the
     * view is created.
     */
    lateinit var binding: AddParticipantBinding

    /**
     * Reloads the participant list behind the dialog after a person from outside the university
     * is added.
     */
    var reloadListener: () -> Unit = {}

    /**
     * Each pair holds a male and a female string resource. getGenderedString picks one for
     * UserModel.current, so that user must be non-null whenever a message is built.
     */
    companion object {
        val noUsosUserValidationMessages =
            GenderedStringRes(
                R.string.fragment_employee_meeting_adding_participant_no_usos_user_selected_validation_text_male,
                R.string.fragment_employee_meeting_adding_participant_no_usos_user_selected_validation_text_female,
            )

        val mainListSuccessMessages =
            GenderedStringRes(
                R.string.fragment_employee_meeting_adding_participant_main_list_success_message_male,
                R.string.fragment_employee_meeting_adding_participant_main_list_success_message_female,
            )

        val waitingListSuccessMessages =
            GenderedStringRes(
                R.string.fragment_employee_meeting_adding_participant_waiting_list_success_message_male,
                R.string.fragment_employee_meeting_adding_participant_waiting_list_success_message_female,
            )
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedState: Bundle?,
    ): View {
        // The view is inflated without attaching it to the container, and is returned from inside
        // this let block.
        inflater.inflate(R.layout.registrations_employee_meeting_adding_participant, container, false).let { view ->
            binding = AddParticipantBinding.bind(view)
            // The state is reset each time the view is created, so a reopened dialog starts with
            // an empty search and no chosen person, status or reason. status stays null until the
            // spinner callback below applies the first item.
            viewModel.run {
                filterText = ""
                pendingFilterText = null
                status = null
                substantiation = null
                load()
            }

            binding.statusSpinner.run {
                // Only these two statuses can be picked here, and they are the two that get a
                // success message in validateAndSubmit.
                val visibleStatuses = listOf(Status.ACCEPTED, Status.WAITING)
                val statusNames = ArrayList(visibleStatuses.map { it.description })
                // Index 0 is preselected, so the first status shown is ACCEPTED.
                setItems(0, statusNames)
                onItemSelectedListener = StatusSelectionHandler(this@AddParticipantFragment)
                // the dropdown reports changes only: the status shown at first is applied here
                onItemSelectedListener(selectedItemId)
            }

            // Meeting details are never shown in this dialog.
            binding.meetingDetailsDataGroup.visibility = View.GONE

            binding.searchResultsRecyclerView.run {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            }

            // Typing, focus changes, the search button and the person-type radio buttons are each
            // handled by a listener that gets this fragment.
            binding.searchEditText.addTextChangedListener(SearchTextWatcher(this))
            binding.searchEditText.onFocusChangeListener = SearchFocusListener(this)

            binding.imageButtonSearch.setOnClickListener(MultiActionClickListener(this, 1))
            binding.personTypeRadioGroup.setOnCheckedChangeListener(PersonSourceRadioListener(this))

            return binding.root
        }
    }

    /**
     * Runs after load() delivers the model. Each call rebuilds both the reason dropdown and the
     * results adapter from that model.
     */
    override fun onModelLoaded(model: UsosParticipantsSearchModel) {
        (model as UsosParticipantsSearchModel).let { model ->

            // "-13" is the id of the placeholder "no reason" entry
            val substantiations = listOf(
                Substantiation(
                    ApiField("-13"),
                    ApiField(LangDict(
                        requireContext().getString(R.string.fragment_employee_meeting_adding_participant_meeting_no_reason),
                        requireContext().getString(R.string.fragment_employee_meeting_adding_participant_meeting_no_reason),
                    )),
                    ApiField.EMPTY,
                )
            ) + model.substantiations

            binding.meetingReasonSpinner.run {
                val substitutionNames = substantiations.map { it.name }
                setItems(0, ArrayList(substitutionNames))
                // SubstantiationSelector gets the same list that fed the names, so a position
                // chosen in the dropdown maps to the matching Substantiation.
                onItemSelectedListener = SubstantiationSelector(this@AddParticipantFragment, substantiations)
                // The reason dropdown is hidden after loading and is not shown again anywhere in
                // this file.
                visibility = View.GONE
            }

            binding.searchResultsRecyclerView.run {
                // A new adapter is built for each loaded model. A tap on a result goes to
                // SearchResultSelectedHandler.
                adapter = ParticipantsAdapter2(
                    requireContext(), model.participants,
                    SearchResultSelectedHandler(this@AddParticipantFragment)
                )
                visibility =
                    View.VISIBLE
            }

            binding.progressBar.visibility = View.GONE

            // The message shows only when a filter was typed. An empty first load with filterText
            // "" keeps it hidden, while the filter "xyz" with no matches shows it.
            binding.noParticipantsFoundTextView.visibility =
                if (model.participants.isEmpty() && viewModel.filterText.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun hideKeyboard() {
        UiUtils.hideKeyboard(binding.root)
    }

    /**
     * Only the branch of the checked radio button sends a request. Every path returns false; on
     * submission the dialog closes itself from inside the coroutine.
     */
    override fun validateAndSubmit(): Boolean {
        if (binding.radioPersonFromUsos.isChecked) {
            // pendingFilterText is null until a search result sets it, and it is later sent as the
            // person to sign up. Without it, only the error text is shown.
            if (viewModel.pendingFilterText == null) {
                binding.textViewError.text = requireContext().getGenderedString(
                    UserModel.current!!,
                    noUsosUserValidationMessages
                )

                binding.textViewError.visibility = View.VISIBLE
            } else {
                binding.textViewError.visibility = View.GONE

                // the placeholder "no reason" entry is sent as no substantiation
                val substantiationId = viewModel.substantiation?.id.let {
                    if (it == "-13") {
                        null
                    } else {
                        it
                    }
                }

                lifecycleScope.launch {
                    // Any exception but a cancellation thrown by the request becomes a failure here.
                    // The user then sees the generic error snackbar, and the dialog is still
                    // dismissed.
                    val success = runCatching {
                        // status!! relies on the spinner having applied its first selection in
                        // createMainView. A blank comment is sent as null.
                        signUpSpecificUserForMeeting(
                            viewModel.pendingFilterText!!,
                            viewModel.meetingDate.id,
                            viewModel.status!!.apiValue,
                            substantiationId,
                            binding.meetingReasonComment.editText?.text?.toString()?.ifBlank { null },
                        )
                    }.onFailure { if (it is CancellationException) throw it }.isSuccess


                    // On success the text depends on the chosen status. Any other status leaves
                    // message null, and no snackbar is shown.
                    val message = if (success) {
                        when (viewModel.status) {
                            Status.ACCEPTED -> requireContext().getGenderedString(
                                UserModel.current!!,
                                mainListSuccessMessages
                            )
                            Status.WAITING -> requireContext().getGenderedString(
                                UserModel.current!!,
                                waitingListSuccessMessages
                            )
                            else -> null
                        }
                    } else {
                        requireContext().getString(R.string.fragment_employee_meeting_adding_participant_error_message)
                    }

                    message?.let {
                        UiUtils.showSnackbar(binding.root, it, Snackbar.LENGTH_SHORT)
                    }

                    // The participants view model is obtained with this dialog's MEETING_DATE and
                    // MEETING arguments under that screen's own keys, and its cache is cleared.
                    // This happens whether or not the request succeeded.
                    obtainViewModel(MeetingParticipantsViewModel::class, bundleOf(
                        "EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING_DATE" to arguments?.get("MEETING_DATE"),
                        "EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING" to arguments?.get("MEETING"),
                    )).invalidateCache()
                    dialog?.dismiss()
                    UiUtils.hideKeyboard(binding.root)
                }
            }
        }
        // This branch sends the typed name, email and contact data instead of a picked person.
        if (binding.radioPersonNotFromUsos.isChecked) {
            // Old errors are cleared first, so a field fixed since the last attempt loses its
            // message.
            listOf(binding.nameEditText, binding.lastNameEditText).forEach {
                it.error = null
            }
            // Checking stops at the first blank field. With both fields empty, only the first name
            // is marked.
            listOf(binding.nameEditText, binding.lastNameEditText).forEach {
                if (it.editText?.text.isNullOrBlank()) {
                    it.error = requireContext().getString(R.string.fragment_umail_validation_inputs)
                    binding.textViewError.text = requireContext().getString(R.string.fragment_employee_meeting_adding_participant_meeting_name_surname_validation_text)
                    return false
                }
            }
            // Each input is checked against its own counter limit. With a limit of 50, a
            // 51-character value stops submission, while empty email or contact data passes.
            listOf(
                binding.nameEditText,
                binding.lastNameEditText,
                binding.emailEditText,
                binding.contactDataEditText
            ).forEach {
                if ((it.editText?.text?.length ?: 0) > it.counterMaxLength) {
                    binding.textViewError.text =
                        requireContext().getString(R.string.fragment_employee_meeting_adding_participant_too_long_fields_validation_text)
                    return false
                }
            }

            // the placeholder "no reason" entry is sent as no substantiation
            val substantiationId = viewModel.substantiation?.id.let {
                if (it == "-13") {
                    null
                } else {
                    it
                }
            }

            lifecycleScope.launch {
                val success = runCatching {
                    // The meeting date id here comes from the loaded data in viewModel.data. The
                    // !! on the texts assumes each input layout has an edit text.
                    meetingSignUpForMeetingNonUsosPerson(
                        viewModel.data.value!!.meetingDate.id,
                        binding.nameEditText.editText?.text?.toString()!!,
                        binding.lastNameEditText.editText?.text?.toString()!!,
                        viewModel.status!!.apiValue,
                        binding.emailEditText.editText?.text?.toString()!!,
                        binding.contactDataEditText.editText?.text?.toString()!!,
                        substantiationId,
                        binding.meetingReasonComment.editText?.text?.toString()?.ifBlank { null },
                    )
                }.onFailure { if (it is CancellationException) throw it }.isSuccess

                val message = if (success) {
                    when (viewModel.status) {
                        Status.ACCEPTED -> requireContext().getGenderedString(
                            UserModel.current!!,
                            mainListSuccessMessages
                        )
                        Status.WAITING -> requireContext().getGenderedString(
                            UserModel.current!!,
                            waitingListSuccessMessages
                        )
                        else -> null
                    }
                } else {
                    requireContext().getString(R.string.fragment_employee_meeting_adding_participant_error_message)
                }

                message?.let {
                    UiUtils.showSnackbar(binding.root, it, Snackbar.LENGTH_SHORT)
                }

                // Unlike the search branch, the list behind the dialog is refreshed only after a
                // successful sign-up. The keyboard is hidden before the dialog is dismissed.
                if (success) reloadListener()
                UiUtils.hideKeyboard(binding.root)
                dialog?.dismiss()
            }
        }
        // Reached after either branch has started its coroutine, or when no branch matched or no
        // person was picked.
        return false
    }
}
