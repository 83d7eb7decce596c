package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.UmailSendToUnitBinding
import com.google.android.material.snackbar.Snackbar
import l0.z
import model.UsosMailSendModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.poznan.ue.mobilny.R
import util.hideKeyboard
import util.showSnackbar
import util.showSnackbarResource

class UsosMailSendMessageToUnitFragment : UsosFragment<UsosMailUnitViewModel>(UsosMailUnitViewModel::class) {
    override val titleRes = R.string.fragment_umail_title
    override val navigationItemId = R.id.nav_usos_mail

    lateinit var binding: UmailSendToUnitBinding

    var recipientEmail: String? = null

    private val drawerListener = object : DrawerLayout.c {
        override fun a(drawerView: View, slideOffset: Float) {
        }

        override fun d(drawerView: View) {
        }

        // Clearing focus on both inputs keeps the keyboard from staying attached to this form
        // while the drawer is shown.
        override fun c(drawerView: View) {
            binding.etUmailSubject.clearFocus()
            binding.etUmailText.clearFocus()
        }

        override fun b() {
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_send)?.run {
            isVisible = true
        }
    }


    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        with (UmailSendToUnitBinding.inflate(inflater, container, false)) {
            binding = this
            buttonAdd.setOnClickListener {
                findNavController()!!.navigate(R.id.action_newEmailFragment_to_addFileFragment)
            }
            activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.a(drawerListener)

            return root
        }
    }

    override fun onModelLoaded(model: UsosMailSendModel) {
        val unit = model.units[model.selectedUnitId]
        if (unit != null) {
            binding.unitView.setUnit(unit)
            binding.unitView.setOnUnitClick { m ->
                viewModel.selectUnit(m.id)
            }
        }

        for (it in listOf(binding.unitView, binding.separator1, binding.selectCategory, binding.textViewSelectCategory)) {
            it.visibility = if (unit != null) View.VISIBLE else View.GONE
        }

        val categoriesForUnits = model.caseCategories.values.filter {
            // With no selected unit this compares each faculty id with null, so the list is empty
            // and no recipient is set.
            it.faculty.id == unit?.id
        }
        binding.selectCategory.setItems(ZERO, categoriesForUnits.map { it.caseCategory.name })
        // The position indexes categoriesForUnits, the same list whose names fill the selector, so
        // positions and recipients stay aligned.
        binding.selectCategory.setOnItemSelectedListener { pos ->
            recipientEmail = categoriesForUnits[pos].email
        }
        // The first category of the unit is the default recipient, matching the item preselected
        // above; with no categories for the unit this is null and sending is refused.
        recipientEmail = categoriesForUnits.getOrNull(ZERO)?.email
    }

    override fun t0() {
        super.t0()
        // The listener was added to the activity's drawer, which outlives this fragment, so it is
        // removed here to stop it touching a stale binding.
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.v?.remove(drawerListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_send -> {
                binding.etUmailSubject.error = null
                binding.etUmailText.error = null

                // Each check below only ever clears this flag, so every failing field gets its
                // error shown in one pass rather than stopping at the first.
                var isAbleToSend = !binding.etUmailSubject.editText?.text.isNullOrEmpty()
                if (!isAbleToSend) {
                    binding.etUmailSubject.error = context.getString(R.string.fragment_umail_validation_inputs)
                    binding.etUmailSubject.announceForAccessibility(context.getString(R.string.fragment_umail_validation_title_access))
                }

                // CHECK MAX LENGTH
                listOf(binding.etUmailSubject, binding.etUmailText).any {
                    val textLength = it.editText?.text?.length ?: ZERO
                    // A field passes only when its text is no longer than its counter maximum;
                    // equal length is still accepted.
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
                    showSnackbarResource(view, R.string.fragment_umail_validation_no_recipient, Snackbar.LENGTH_SHORT)
                    isAbleToSend = false
                }

                if (!isAbleToSend) {
                    Toast.makeText(context, context.getString(R.string.fragment_umail_validation_toast), Toast.LENGTH_LONG).show()
                } else {
                    hideKeyboard(binding.root)
                    binding.sendingLayout.visibility = View.VISIBLE
                    z.a(this).h {
                        handleSendResult(
                            this@UsosMailSendMessageToUnitFragment,
                            viewModel.sendMessage(
                                recipientEmail!!,
                                binding.etUmailSubject.editText?.text?.toString().orEmpty(),
                                binding.etUmailText.editText?.text?.toString().orEmpty(),
                                binding.swSendConfirm.isChecked
                            )
                        )
                    }
                }
                return true
            }
        }

        return false
    }

    companion object {
        const val ZERO = 0

        fun handleSendResult(fragment: UsosMailSendMessageToUnitFragment, result: UmailSendMessageResponse?) {
            // A send counts as successful only when the response carries a non-empty message id; a
            // null response or a missing id is a failure.
            val success = !result?.messageId.isNullOrEmpty()

            when {
                success -> {
                    showSnackbar(fragment.binding.root, fragment.context.getString(R.string.fragment_umail_send_success), Snackbar.LENGTH_LONG)
                    // Reload before leaving so the screen shown after going back reflects the sent
                    // message.
                    fragment.viewModel.load(fragment.viewModel.loadParams)
                    fragment.activity?.onBackPressed()
                }
                else -> {
                    showSnackbarResource(fragment.view, R.string.fragment_umail_send_fail, Snackbar.LENGTH_SHORT)
                }
            }
        }
    }

}
