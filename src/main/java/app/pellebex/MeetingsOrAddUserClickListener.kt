/*
 * Handles a click according to action: 0 expands or collapses a CodeItemView in the same way
 * ExpandToggleClickListener does for BarcodeFragment, 1 puts the meetings view model into loading,
 * and any other value checks the typed e-mail address and adds it to the group model. target is
 * cast inside each branch, so it must match the action.
 */
package app.pellebex

import android.view.View
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingsFragment
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import pl.poznan.ue.mobilny.R
import app.util.UiUtils
import app.util.ViewAnimUtils

/**
 * Click listener whose behaviour is chosen by [action]:
 * 0 expands or collapses a code item, 1 reloads the meetings,
 * any other value adds the typed e-mail address to the group.
 */
class MeetingsOrAddUserClickListener(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val item = target as CodeItemView
                val visibility = item.extendedContainer.visibility
                val titleView = item.titleView
                val basicContainer = item.basicContainer
                // GONE expands the item and records stateOpen as true on item.item when it is
                // present; any other visibility collapses it and records false.
                if (visibility == View.GONE) {
                    ViewAnimUtils.expandView(item.extendedContainer, item)
                    // The description names the next tap's effect: hide while the item is
                    // expanded, expand while it is collapsed.
                    basicContainer.contentDescription = titleView.text.toString() + ", "+item.context.getString(R.string.accessibility_hide)
                    if (item.item != null) {
                        item.item!!.stateOpen = true
                    }
                } else {
                    ViewAnimUtils.collapseView(item.extendedContainer)
                    basicContainer.contentDescription =titleView.text.toString() + ", "+ item.context.getString(R.string.accessibility_expand)
                    if (item.item != null) {
                        item.item!!.stateOpen = false
                    }
                }
                ViewAnimUtils.rotate180(item.showMoreButton)
            }
            1 -> {
                val fragment = target as MeetingsFragment
                val viewModel = fragment.viewModel
                // This branch does nothing but set the loading flag on the view model.
                viewModel.setLoading(true)
            }
            else -> {
                val fragment = target as AddUserToGroupDialogFragment
                val emailLayout = fragment.binding.emailLayout
                val text = emailLayout.editText?.text?.toString() ?: ""
                // Regex.matches needs the whole text to fit EMAIL_PATTERN, so an address with
                // extra characters around it is rejected with the snackbar.
                if(AddUserToGroupDialogFragment.EMAIL_PATTERN.matches(text)) {
                    // The keyboard is hidden before the model is changed and the dialog is
                    // dismissed.
                    UiUtils.hideKeyboard(fragment.binding.root)
                    val groupViewModel = fragment.viewModel
                    groupViewModel.modelLiveData.also {
                        val model = it.value
                        if (model != null) {
                            // The same model object is changed and then assigned back, so LiveData
                            // still notifies its observers although the reference is unchanged.
                            // After that, the model is cached.
                            model.selectedEmails.add(text)
                            it.value = model
                            groupViewModel.cacheModel(model)
                        }
                    }
                    // The field is cleared and the dialog closed only after a valid address has
                    // been added; an invalid address keeps the dialog open with its text.
                    emailLayout.editText?.setText("")
                    fragment.dismiss()
                }
                else {
                    UiUtils.showSnackbarResource(fragment.binding.root, R.string.fragment_umail_error_email_not_set, -1)
                }
            }
        }
    }
}
