/*
 * A screen where the user picks mail recipient groups from a list, with a support action mode
 * standing in for the hidden action bar. Tapping a row flips that row's "UMAIL_ID" in the model's
 * selected ids and hands the new list to the view model. Each time elements are shown, the action
 * mode title shows the selected count and the drawer is locked closed. onDestroyView undoes the
 * hidden bar and the drawer lock. The closeRequested flag is shared by confirm, onDestroyView and
 * onDestroyActionMode, so that leaving the screen goes back at most once.
 */
package pl.edu.velvaro.mobilny.umail

import umail.adapters.SelectableListAdapter
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import umail.model.UsosMailModel
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import umail.buildGroupItems

class UsosMailGroupSelectFragment : UsosListFragment<UsosMailModel, UsosMailViewModel>(UsosMailViewModel::class), ActionMode.Callback {
    override val titleRes = R.string.fragment_umail_title
    override val navigationItemId = R.id.nav_usos_mail
    override val noItemsMessageId = R.string.fragment_features_no_items
    override val searchHintId = 0
    override val isSearchable = false

    /**
     * Held so that showElements and createMainView only start the action mode when none is active;
     * onDestroyActionMode sets it back to null.
     */
    private var actionMode: ActionMode? = null
    private var closeRequested = false

   /**
    * Works as a toggle: with [a, b] selected, tapping b gives [a] and tapping c gives [a, b, c].
    * Rows without "UMAIL_ID" are ignored, and the model must already be loaded.
    */
   override fun onListItemClick(arguments: Bundle) {
        val model = viewModel.modelLiveData.value!!
        val item = arguments.getString("UMAIL_ID") ?: return
        // toMutableList builds a new list, so the model's own list is not changed before setItems.
        val selected = model.selectedGroupIds.toMutableList()
        if (selected.contains(item)) selected.remove(item)
        else selected.add(item)
        viewModel.setItems(selected)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Set before the action mode is finished below, so onDestroyActionMode does not press back
        // while the view is being torn down.
        closeRequested = true
        (activity as AppCompatActivity?)?.supportActionBar?.show()
        (activity as? Activity)
            ?.findViewById<DrawerLayout>(R.id.drawer_layout)
            ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        actionMode?.finish()
    }

    /**
     * Rows are marked as selected up front only when they are content rows whose "UMAIL_ID" is in
     * the model's selection; other kinds of rows are never preselected.
     */
    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        val model = viewModel.modelLiveData.value!!
        val selectedGroupIds = model.selectedGroupIds
        val groups = elements.filterIsInstance<GenericListItemContent>()
        return SelectableListAdapter(
            requireContext(),
            false,
            true,
            true,
            elements,
            groups.filter { it.arguments.getString("UMAIL_ID") in selectedGroupIds }.toMutableList(),
            ::onListItemClick
        )
    }

    companion object {
        val COURSE_NAME_REGEX = """Courses\(([^()]*)\)$""".toRegex()
    }

    override fun showElements(elements: List<GenericListItem>) {
        super.showElements(elements)
        // Uses the same guard as createMainView, so whichever runs first starts the action mode.
        // The title line after it assumes the host is an AppCompatActivity.
        if (actionMode == null) {
            val toolbarActivity = (activity as AppCompatActivity?)
            actionMode = toolbarActivity?.delegate?.startSupportActionMode(this)
        }
        val model = viewModel.modelLiveData.value!!
        // The count comes from the model, so with 3 ids selected the title is built with the value
        // 3.
        val msg = getString(R.string.fragment_umail_selected_item, model.selectedGroupIds.size)
        actionMode!!.setTitle(msg)
        (activity as? Activity?)
            ?.findViewById<DrawerLayout>(R.id.drawer_layout)
            ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // Gives the action mode's close button the cancel text as its content description.
        val closeButtonTitle = this.resources.getString(R.string.cancel)
        val escapeButton =
            (activity as? Activity?)
                ?.findViewById<View>(R.id.action_mode_close_button)

        escapeButton?.contentDescription = closeButtonTitle
    }

    override fun createElements(model: UsosMailModel): List<GenericListItem> {
        return buildGroupItems(model, requireContext())
    }

    /**
     * Returns false on every path. Confirming with no group selected only shows a toast and keeps
     * the screen open.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == R.id.menu_confirm) {
                val model = viewModel.modelLiveData.value!!
                if (model.selectedGroupIds.isEmpty()) {
                    Toast.makeText(requireContext(), requireContext().getString(R.string.fragment_umail_none_selected_value), Toast.LENGTH_SHORT).show()
                    return false
                }
                // Set before going back, so the action mode ending as the screen closes does not
                // trigger a second back press.
                closeRequested = true
                (activity as? ComponentActivity)?.onBackPressed()
                return false
            }
        }
        return false
    }

    override fun createMainView(
        inflater: LayoutInflater,
        layout: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.createMainView(inflater, layout, savedInstanceState)
        val recyclerView = this.recyclerView
        // With no item animator, rows that are redrawn after each toggle update without animation.
        recyclerView.itemAnimator = null
        val toolbarActivity = (activity as AppCompatActivity?)
        // Hidden here, while the action mode shows in its place; onDestroyView shows it again.
        toolbarActivity?.supportActionBar?.hide()
        if (actionMode == null) {
            actionMode = toolbarActivity?.delegate?.startSupportActionMode(this)
        }
        return view
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_cab_recyclerviewdemoactivity, menu)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Cleared so that the next showElements or createMainView starts a fresh action mode.
        this.actionMode = null
        // Closing the action mode without confirming leaves the screen as well
        if (closeRequested == false) {
            closeRequested = true
            (activity as? ComponentActivity)?.onBackPressed()
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // The confirm item goes in the bar when there is room; otherwise it goes to the overflow
        // menu.
        menu.findItem(R.id.menu_confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }
}
