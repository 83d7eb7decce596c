/*
 * Provides a screen for composing and sending a mail message to chosen recipient groups, to a
 * single course group, or to one user, depending on the fragment arguments. createMainView
 * inflates the layout, reads those arguments and picks one of three layout modes. onModelLoaded
 * then either pushes the group's path into the view model or fills the form and the selected
 * recipient list from the model. Pressing the send action validates the form, builds the addressee
 * lists and starts sendMessageCoroutine. handleSendResponse finishes the flow based on the
 * returned message id.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import umail.adapters.SelectableListAdapter
import databinding.FragmentUmailSendPageBinding
import groups.GroupData
import admindocument.ActionClickListener
import app.listing.GenericListItemContent
import umail.model.UserUsosMailModel
import umail.model.UsosMailModel
import app.util.UiUtils

import com.google.android.material.snackbar.Snackbar

import java.net.URLEncoder

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import umail.buildGroupItems
import umail.sendMessageCoroutine
import pl.poznan.ue.mobilny.R

import umail.NoOpBundleAction

class UsosMailSendMessageFragment : UsosFragment<UsosMailModel, UsosMailViewModel>(UsosMailViewModel::class) {
    override val titleRes = R.string.fragment_umail_title
    override val navigationItemId = R.id.nav_usos_mail
    /**
     * Kept in a field so that the same instance added in createMainView can be removed in
     * onDestroyView. Closing the drawer clears focus from both text inputs.
     */
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
        override fun onDrawerClosed(drawerView: View) {
            binding.etUmailSubject.clearFocus()
            binding.etUmailText.clearFocus()
        }
        override fun onDrawerOpened(drawerView: View) {}
        override fun onDrawerStateChanged(newState: Int) {}
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_send)?.isVisible = true
    }
    /**
     * Returns true only for the send action, marking it as handled; any other item returns false
     * and is left to other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_send) {
            binding.umailChbxLectuer.error = null
            binding.umailChbxParticipant.error = null
            binding.etUmailSubject.error = null
            binding.etUmailText.error = null
            // Every check below runs even after an earlier one fails, so all field errors are
            // shown at once rather than only the first.
            var correct = true
            if (binding.addressHeader.isVisible && !binding.umailChbxLectuer.isChecked &&
                    !binding.umailChbxParticipant.isChecked) {
                binding.umailChbxLectuer.error = requireContext().getString(R.string.fragment_umail_validation_checkbox)
                binding.umailChbxParticipant.error = requireContext().getString(R.string.fragment_umail_validation_checkbox)
                binding.umailChbxLectuer.announceForAccessibility(requireContext().getString(R.string.fragment_umail_validation_lecturers_participants_access))
                correct = false
            }
            if (binding.etUmailSubject.editText?.text?.isEmpty() == true) {
                binding.etUmailSubject.error = requireContext().getString(R.string.fragment_umail_validation_inputs)
                binding.etUmailSubject.announceForAccessibility(requireContext().getString(R.string.fragment_umail_validation_title_access))
                correct = false
            }
            // A field longer than its counter limit blocks sending, but no error text is set here,
            // so the user gets only the toast.
            for ((item, maxLength) in listOf(
                            binding.etUmailSubject to binding.etUmailSubject.counterMaxLength,
                            binding.etUmailText to binding.etUmailText.counterMaxLength)) {
                if (maxLength < (item.editText?.text?.length ?: 0)) {
                    correct = false
                }
            }
            if (binding.etUmailText.editText?.text?.isEmpty() == true) {
                binding.etUmailText.error = resources.getString(R.string.fragment_umail_validation_inputs)
                binding.etUmailText.announceForAccessibility(resources.getString(R.string.fragment_umail_validation_text_access))
                correct = false
            }
            val model = viewModel.modelLiveData.value
            val selectedRecipients = model?.selectedGroupIds
            // An empty selection is accepted when the screen was opened for a single user; in that
            // case users and sendEmailAddressee may both be empty and the message goes to that
            // user's id.
            if (selectedRecipients == null || selectedRecipients.isEmpty()) {
                if (umailUser == null) {
                    UiUtils.showSnackbarResource(view,
                            R.string.fragment_umail_validation_no_recipient, Snackbar.LENGTH_SHORT)
                    correct = false
                }
            }
            if (correct && model != null) {
                // Reached only when correct is true and the model has loaded; otherwise the
                // validation toast is shown instead.
                val addressee = model.selectedGroupIds
                // Selected ids that belong to the model's custom user groups are collected as user
                // ids.
                val users = model.customUserGroups
                        .filter { addressee.contains(it.id) }.map { it.id }
                // selected custom groups are sent separately, the rest is addressed by role
                val completeAddressee = addressee.subtract(users).toList()
                // For example, with selected ids {A, B, C}, B a custom group and only lecturers
                // checked, users is [B], completeAddressee is [A, C] and this yields
                // ["ALecturers()", "CLecturers()"]. Checking both boxes adds the Participants()
                // forms for the same groups.
                val lecturers = (if (binding.umailChbxLectuer.isChecked) completeAddressee else null)
                        ?.map { group -> "${group}Lecturers()" } ?: emptyList()
                val participants = (if (binding.umailChbxParticipant.isChecked) completeAddressee else null)
                        ?.map { group -> "${group}Participants()" } ?: emptyList()
                val sendEmailAddressee = lecturers + participants
                UiUtils.hideKeyboard(binding.root)
                // The sending overlay is hidden again once the send call has ended, on both success
                // and failure.
                binding.sendingLayout.isVisible = true
                // The send runs in the fragment's lifecycle scope and only while the fragment is
                // at least started.
                lifecycleScope.launchWhenStarted {
                    sendMessageCoroutine(this@UsosMailSendMessageFragment, sendEmailAddressee, users)
                }
            } else {
                Toast.makeText(activity,
                        resources.getString(R.string.fragment_umail_validation_toast),
                        Toast.LENGTH_LONG).show()
            }
            return true
        }
        return false
    }

    override fun createMainView(
        inflater: LayoutInflater,
        parent: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View =
            FragmentUmailSendPageBinding.inflate(inflater, parent, false)
        .apply {
                // binding must be set before any other member reads it. The drawer listener,
                // onModelLoaded and handleSendResponse all use this lateinit field.
                binding = this
                buttonAdd.setOnClickListener(ActionClickListener(this@UsosMailSendMessageFragment, 4))
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                recyclerView.adapter = null
                // A missing argument, or one of a different type, gives null through the safe
                // cast, so the screen falls back to the general mode.
                umailUser = arguments?.getSerializable("UMAIL_USER")
                        as? UserUsosMailModel
                umailGroup = arguments?.getSerializable("UMAIL_GROUP") as? GroupData

                activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
                        ?.addDrawerListener(drawerListener)

                // A group argument takes precedence over a user argument. In user mode the address
                // header is hidden, which also switches off the lecturer/participant checkbox
                // check in onOptionsItemSelected.
                when {
                    umailGroup != null -> {
                        buttonAdd.visibility = View.INVISIBLE
                        recyclerView.isVisible = true
                    }
                    umailUser != null -> {
                        userTextView.text = umailUser?.name ?: ""
                        userTextView.isVisible = true
                        buttonAdd.visibility = View.INVISIBLE
                        addressHeader.isVisible = false
                        recyclerView.isGone = true
                    }
                    else -> {
                        userTextView.visibility = View.INVISIBLE
                        buttonAdd.visibility = View.VISIBLE
                        recyclerView.isVisible = true
                    }
                }
            }.root

    /**
     * Each branch depends on which argument the fragment was opened with, and the group branch
     * runs at most once per view.
     */
    override fun onModelLoaded(model: UsosMailModel) {
        if (umailGroup != null) {
            val termId = umailGroup?.termId
            val courseId = umailGroup?.courseId
            val groupIdentifier = umailGroup?.courseUnitId
            val groupNumber = umailGroup?.groupNumber

            val formattedTermId = URLEncoder.encode(termId, "UTF-8")
            val formattedCourseId = URLEncoder.encode(courseId, "UTF-8")
            val formattedGroupIdentifier = URLEncoder.encode(groupIdentifier, "UTF-8")

            // With term "T 1", course "C" and unit "U" in group 2, the path is
            // ".Umail()Terms(T+1)Courses(C)Groups(U,2)". URLEncoder turns the space into '+', and
            // the group number is inserted without encoding.
            var path = ".Umail()Terms($formattedTermId)"
            path += "Courses($formattedCourseId)"
            path += "Groups($formattedGroupIdentifier,$groupNumber)"
            // Clearing the group means that later model loads in the same view take the user
            // branch or the form branch instead of pushing the path again.
            umailGroup = null

            viewModel.setItems(listOf(path))
        }else if(umailUser != null) {
            // Whenever the model still holds a selection, an empty list is set through the view
            // model, so single-user sends carry no group selection.
            if (model.selectedGroupIds.isNotEmpty()) {
                viewModel.setItems(emptyList())
            }
        } else {
            val messageModel = model.messageModel
            val subject = messageModel?.subject
            val content = messageModel?.content

            // Only non-empty saved values overwrite the inputs, so text the user has typed stays
            // in place when a load has nothing to restore.
            if (!content.isNullOrEmpty()) {
                binding.etUmailText.editText?.setText(content)
            }

            if (!subject.isNullOrEmpty()) {
                binding.etUmailSubject.editText?.setText(subject)
            }

            // The list shows only the built group items whose "UMAIL_ID" argument is among the
            // selected ids. Items that are not GenericListItemContent are dropped before that
            // filter.
            binding.recyclerView.adapter = SelectableListAdapter(
                requireContext(),
                true,
                false,
                false,
                buildGroupItems(model, requireContext())
                    .filterIsInstance<GenericListItemContent>()
                    .filter { item -> item.arguments.getString("UMAIL_ID") in
                            model.selectedGroupIds },
                mutableListOf(),
                NoOpBundleAction
            )
        }
    }

    /**
     * Removes the listener so that the drawer no longer calls into this fragment's binding after
     * its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
                ?.removeDrawerListener(drawerListener)
    }

    lateinit var binding: FragmentUmailSendPageBinding

    private var umailGroup: GroupData? = null
    var umailUser: UserUsosMailModel? = null

    companion object {
        /**
         * Defined as a companion function that takes the fragment explicitly, so
         * sendMessageCoroutine can call back into the fragment that started the send.
         */
        fun handleSendResponse(self: UsosMailSendMessageFragment, response:
                UmailSendMessageResponse) {
            // A non-empty message id counts as success. In that case the screen pops back, the
            // model reloads and a long snackbar confirms. A null or empty id shows a short failure
            // snackbar and leaves the form in place.
            if (!response.messageId.isNullOrEmpty()) {
                self.binding.sendingLayout.isVisible = false
                self.activity?.onBackPressed()
                self.viewModel.load()
                UiUtils.showSnackbar(self.binding.root,
                        self.requireContext().getString(R.string.fragment_umail_send_success),
                        Snackbar.LENGTH_LONG)
            } else {
                self.binding.sendingLayout.isVisible = false
                UiUtils.showSnackbarResource(self.binding.root, R.string.fragment_umail_send_fail,
                        Snackbar.LENGTH_SHORT)
            }
        }
    }

}
