/*
 * Lets the user write a message to a unit. After the model loads, it shows the selected unit,
 * fills a category picker with that unit's case categories and takes the recipient address from
 * the first of them. The send menu action checks the subject, body, counter limits and recipient,
 * then shows a sending overlay and runs SendMessageAction in the lifecycle scope. handleSendResult
 * in the companion reports a send outcome. A drawer listener, added in createMainView and removed
 * in onDestroyView, clears focus from both text fields when the drawer closes.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.UmailSendToUnitBinding
import com.google.android.material.snackbar.Snackbar
import umail.CaseCategorySelectedCallback
import umail.SendMessageAction
import umail.UnitSelectedCallback
import umail.model.UsosMailUnitSendModel
import views.ClickHandler
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

class UsosMailSendMessageToUnitFragment : UsosFragment<UsosMailUnitSendModel, UsosMailUnitViewModel>(UsosMailUnitViewModel::class) {
    override val titleRes = R.string.fragment_umail_title
    override val navigationItemId = R.id.nav_usos_mail

    lateinit var binding: UmailSendToUnitBinding

    /**
     * Set in onModelLoaded from the first category of the unit; while null, the send action
     * refuses to send.
     */
    var recipientEmail: String? = null

    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }

        override fun onDrawerOpened(drawerView: View) {
        }

        override fun onDrawerClosed(drawerView: View) {
            binding.etUmailSubject.clearFocus()
            binding.etUmailText.clearFocus()
        }

        override fun onDrawerStateChanged(newState: Int) {
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The send item is hidden by default elsewhere, so this screen switches it on on every
        // menu preparation.
        menu.findItem(R.id.action_send)?.run {
            isVisible = true
        }
    }


    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        with (UmailSendToUnitBinding.inflate(inflater, container, false)) {
            binding = this
            buttonAdd.setOnClickListener(ClickHandler(this@UsosMailSendMessageToUnitFragment, 3))
            // The listener is attached to the activity's drawer, which outlives this view, so
            // onDestroyView must remove it; otherwise closing the drawer would touch a stale
            // binding.
            activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.addDrawerListener(drawerListener)

            return root
        }
    }

    override fun onModelLoaded(model: UsosMailUnitSendModel) {
        // With no unit under selectedUnitId, the unit view, separator and category controls are
        // hidden below.
        val unit = model.units[model.selectedUnitId]
        if (unit != null) {
            binding.unitView.setUnit(unit)
            binding.unitView.onUnitClick = UnitSelectedCallback(this)
        }

        for (it in listOf(binding.unitView, binding.separator1, binding.selectCategory, binding.textViewSelectCategory)) {
            it.visibility = if (unit != null) View.VISIBLE else View.GONE
        }

        // Keeps categories whose faculty id equals the unit id; with two matches the picker lists
        // both names starting at index 0 and recipientEmail becomes the first one's email, with
        // none it becomes null.
        val categoriesForUnits = model.caseCategories.values.filter {
            it.faculty.id == unit?.id
        }
        binding.selectCategory.setItems(ZERO, ArrayList(categoriesForUnits.map { it.caseCategory.name }))
        binding.selectCategory.onItemSelectedListener = CaseCategorySelectedCallback(this, categoriesForUnits)
        recipientEmail = categoriesForUnits.getOrNull(ZERO)?.email
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.removeDrawerListener(drawerListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_send -> {
                binding.etUmailSubject.error = null
                binding.etUmailText.error = null

                // Each check below only lowers this flag instead of returning early, so every
                // failing field gets its error in one pass.
                var isAbleToSend = !binding.etUmailSubject.editText?.text.isNullOrEmpty()
                if (!isAbleToSend) {
                    binding.etUmailSubject.error = context.getString(R.string.fragment_umail_validation_inputs)
                    binding.etUmailSubject.announceForAccessibility(context.getString(R.string.fragment_umail_validation_title_access))
                }

                // CHECK MAX LENGTH
                listOf(binding.etUmailSubject, binding.etUmailText).any {
                    // The lambda always returns false, so any visits both fields and is used only
                    // for this side effect; a field with counterMaxLength 100 holding 120
                    // characters clears the flag.
                    val textLength = it.editText?.text?.length ?: ZERO
                    if (it.counterMaxLength < textLength) {
                        isAbleToSend = false
                    }

                    false
                }

                if (binding.etUmailText.editText?.text.isNullOrEmpty()) {
                    binding.etUmailText.error = requireContext().getString(R.string.fragment_umail_validation_inputs)
                    binding.etUmailText.announceForAccessibility(requireContext().getString(R.string.fragment_umail_validation_text_access))
                    isAbleToSend = false
                }

                // CHECK THAT THE SELECTED CASE CATEGORY GIVES A RECIPIENT
                if (recipientEmail == null) {
                    // This check does not mark a field, so a snackbar tells the user why.
                    UiUtils.showSnackbarResource(view, R.string.fragment_umail_validation_no_recipient, Snackbar.LENGTH_SHORT)
                    isAbleToSend = false
                }

                // One toast summarises the failure in addition to the per-field errors.
                if (!isAbleToSend) {
                    Toast.makeText(context, context.getString(R.string.fragment_umail_validation_toast), Toast.LENGTH_LONG).show()
                } else {
                    UiUtils.hideKeyboard(binding.root)
                    // The overlay is shown before launching; launchWhenResumed runs the block only
                    // while the fragment is resumed.
                    binding.sendingLayout.visibility = View.VISIBLE
                    lifecycleScope.launchWhenResumed {
                        SendMessageAction()
                    }
                }
                // The click counts as consumed whether or not validation passed; any other item
                // falls through to false.
                return true
            }
        }

        return false
    }

    companion object {
        const val ZERO = 0

        fun handleSendResult(fragment: UsosMailSendMessageToUnitFragment, result: UmailSendMessageResponse?) {
            // Success needs a non-null response with a non-empty messageId, so a null result
            // counts as failure.
            val success = !result?.messageId.isNullOrEmpty()

            when {
                success -> {
                    UiUtils.showSnackbar(fragment.binding.root, fragment.context.getString(R.string.fragment_umail_send_success), Snackbar.LENGTH_LONG)
                    // Reloads the view model before leaving the screen through the activity's back
                    // action.
                    fragment.viewModel.load()
                    fragment.activity?.onBackPressed()
                }
                else -> {
                    UiUtils.showSnackbarResource(fragment.view, R.string.fragment_umail_send_fail, Snackbar.LENGTH_SHORT)
                }
            }
        }
    }

}
