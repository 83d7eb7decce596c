/*
 * Shows a searchable list of mail units inside a support action mode and goes back to the previous
 * screen once a unit is picked or the action mode is closed. When a model arrives, onModelUpdated
 * starts the action mode if none is running and sets its title. createElements turns the model's
 * units into rows, and a row click hands the unit key to the view model before going back. The
 * backPressed flag is shared by onPause, onItemClick and onDestroyActionMode, so whichever path
 * sets it first stops onDestroyActionMode from pressing back again.
 */
package pl.edu.velvaro.mobilny.umail

import umail.adapters.UnitSelectAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import umail.model.UsosMailUnitSendModel
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import umail.UnitComparator
import app.util.getLangTextOrDefault

class UsosMailUnitSelectFragment : UsosListFragment<UsosMailUnitSendModel, UsosMailUnitViewModel>(UsosMailUnitViewModel::class), ActionMode.Callback {

    private var backPressed = false
    private var actionMode: ActionMode? = null
    override val navigationItemId: Int = R.id.nav_usos_mail
    override val titleRes: Int = R.string.fragment_user_usos_mail
    override val noItemsMessageId: Int = R.string.fragment_umail_tab_units_no_units
    override val searchHintId: Int = R.string.fragment_umail_tab_units_search_hint
    override val isSearchable: Boolean = true

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View? {
        val v = super.createMainView(inflater, container, savedInstanceState)
        // Reset whenever the view is rebuilt, so closing the action mode on the new view once more
        // leads back.
        backPressed = false
        recyclerView.itemAnimator = null
        return v
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    @SuppressLint("DiscouragedApi")
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.dashboard, menu)
        // Runs the fragment's options-menu setup on the action mode's menu, which was just filled
        // from the same dashboard menu resource.
        onPrepareOptionsMenu(menu)
        // Looks up the platform close button of the search view by resource name and makes it
        // clear the query and submit the empty text.
        searchView.findViewById<View>(searchView.context.resources.getIdentifier("android:id/search_close_btn", null, null))
                .setOnClickListener { searchView.setQuery("", true) }
        return true
    }

    /**
     * Returning false leaves action item clicks unhandled here.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

    override fun onPause() {
        super.onPause()
        // Set before finish below, so the onDestroyActionMode it triggers does not navigate back
        // while the fragment is only pausing.
        backPressed = true
        (activity as AppCompatActivity?)?.supportActionBar?.show()
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
                ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        actionMode?.finish()
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        // Reached when the action mode is closed by the user and not through onPause or a row
        // click. The flag is set first so back is pressed only once.
        if (!backPressed) {
            backPressed = true
            activity?.onBackPressed()
        }
    }

    fun applySearchQuery(query: String) {
        // Needs a running action mode: if startSupportActionMode gave null, this throws.
        actionMode!!.title = query
        // The drawer stays locked closed while the action mode is shown. onPause unlocks it.
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
                ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onModelUpdated(model: UsosMailUnitSendModel) {
        // Only one action mode is started. Later model updates reuse it and only reset its title.
        if (actionMode == null) {
            actionMode = (activity as AppCompatActivity?)?.delegate?.startSupportActionMode(this)
        }
        val query = getString(R.string.umail_unit_select_fragment_choose_unit)
        applySearchQuery(query)
    }

    override fun createElements(model: UsosMailUnitSendModel): List<GenericListItemContent> {
        // Units sharing the same display name are listed only once
        val namesSet = hashSetOf<String>()
        // HashSet.add returns false for a name already seen, so the first unit with each name is
        // kept. For units A "Library", B "Library" and C "Dean", this keeps A and C.
        val uniqueUnits = model.units.values.filter { namesSet.add(getLangTextOrDefault("", it.name)) }
        val sortedUniqueUnits = uniqueUnits.sortedWith(UnitComparator())
        return sortedUniqueUnits.map {
            // The bundle's "KEY" holds the unit id read back in onItemClick. "IS_SELECTED" is true
            // only for the unit whose id equals selectedUnitId.
            GenericListItemContent(
                    title = getLangTextOrDefault("", it.name),
                    description = it.postalAddress ?: "",
                    description2 = null,
                    arguments = bundleOf(
                            "UNIT" to it,
                            "KEY" to (it.id),
                            "IS_SELECTED" to (it.id == model.selectedUnitId)
                    )
            )
        }
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> =
            UnitSelectAdapter(context, elements, ::onItemClick)

    private fun onItemClick(bundle: Bundle) {
        // Each row's bundle must carry a non-null "KEY" string, or this throws.
        val id = bundle.getString("KEY")!!
        viewModel.selectUnit(id)
        // Set before going back so the action mode teardown that follows does not press back a
        // second time.
        backPressed = true
        activity?.onBackPressed()
    }
}
