/*
 * Shows the email and date returned by an access-code request for an administrative document,
 * along with a disclaimer naming that email and handlers for the sign-and-receive and
 * reset-access-code buttons. When the model arrives, it opens a support action mode carrying the
 * title and locks the drawer closed. The backPressed flag links closing the action mode with
 * leaving the screen, so whichever happens first stops the other from navigating back again.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.text.HtmlCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import actions.ClickAction
import app.binding.ReceiveDocumentBinding
import documents.AdministrativeDocumentModel
import jalverel.ReceiveClickListener
import app.base.Timestamped
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

class ReceiveAdministrativeDocumentFragment : UsosFragment<Timestamped, ReceiveAdministrativeDocumentsViewModel>(ReceiveAdministrativeDocumentsViewModel::class),
    ActionMode.Callback {

    /**
     * Read on first use; the !! throws if the arguments or the DOCUMENT_ID key are missing.
     */
    val documentId by lazy { arguments?.getString("DOCUMENT_ID")!! }

    lateinit var binding: ReceiveDocumentBinding
    var backPressed: Boolean = false

    private var actionMode: ActionMode? = null

    override fun createMainView(inflater: LayoutInflater, swipeRefreshLayout: SwipeRefreshLayout?,
                                savedInstanceState: Bundle?
    ): View? {
        binding = ReceiveDocumentBinding.inflate(inflater, swipeRefreshLayout, true)
        return binding.root
    }

    override fun onModelLoaded(model: Timestamped) {
        // The cast throws unless the model is an AdministrativeDocumentModel, which is what the
        // paired view model's loadModel returns.
        val admDocModel = model as AdministrativeDocumentModel

        binding.txtReceiveAdministrativeDocumentEmail.text = admDocModel.email
        binding.txtReceiveAdministrativeDocumentEmailDate.text = admDocModel.date
        binding.administrativeDocumentDisclaimer.text = HtmlCompat.fromHtml(
            getString(R.string.fragment_administrative_document_receive_disclaimer, admDocModel.email), HtmlCompat.FROM_HTML_MODE_LEGACY)

        binding.btnAdministrativeDocumentSignAndReceive.setOnClickListener(ClickAction(this, 1))
        binding.btnAdministrativeDocumentResetAccessCode.setOnClickListener(ReceiveClickListener(this, 0))

        // Only one action mode is started; a later delivery of the model reuses it and just sets
        // its title again.
        if (actionMode == null) {
            actionMode = (activity as AppCompatActivity?)?.delegate?.startSupportActionMode(this)
        }
        val title = getString(R.string.fragment_administrative_document_receive)
        actionMode!!.title = title
        val drawer = activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Stays locked while this screen is shown; onDestroyView unlocks it.
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning true lets the action mode start; no menu items are added, so it only carries
        // the title.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        UiUtils.hideKeyboard(binding.root)
        // Closing the action mode also leaves this screen, unless the view is already gone
        if (!backPressed) {
            // Set before navigating back so that no later path into this method navigates a second
            // time.
            backPressed = true
            activity?.onBackPressed()
        }
    }

    override val navigationItemId: Int = R.id.nav_administrative_documents

    override val titleRes: Int = R.string.fragment_administrative_document_receive_title

    override fun onDestroyView() {
        super.onDestroyView()
        // Set before the action mode is finished below, so onDestroyActionMode skips its own back
        // navigation while the screen is already leaving.
        backPressed = true
        (activity as AppCompatActivity?)?.supportActionBar?.show()
        val drawer = activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        actionMode?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focuses the access-code field and asks for the soft keyboard; onDestroyActionMode hides
        // it again.
        binding.txtAdministrativeDocumentCode.requestFocus()
        val imm: InputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.txtAdministrativeDocumentCode, InputMethodManager.SHOW_IMPLICIT)
    }
}
