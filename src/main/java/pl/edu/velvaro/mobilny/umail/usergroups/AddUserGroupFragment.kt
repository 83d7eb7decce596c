/*
 * Edits a custom mail group. The name field sits above four tabs that choose what the list shows:
 * chosen users and e-mails, course groups by term, exam groups, or other custom groups.
 * createMainView inflates the binding, which must exist before onModelLoaded or tabViews are used,
 * and wires the tab views, the add-user button and the save button. Each model load restores the
 * name when the field is empty, marks the selected tab, shows the add-user button only on the
 * users tab and rebuilds the adapter around the same model object that the adapter mutates. save
 * sends the current model and typed name either to create a group or to update the one with
 * viewModel.groupId.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.AddUserGroupFragmentBinding
import app.listing.GenericListItem
import app.listing.GenericListItemSection
import app.usergroups.ui.AddUserClickListener
import app.usergroups.ui.CoursePrimaryGroupItem
import app.usergroups.ui.CreateCustomGroupAction
import app.usergroups.ui.CustomGroupItem
import app.usergroups.ui.ExamGroupsItem
import app.usergroups.ui.GroupNameComparator
import app.usergroups.ui.GroupTab
import app.usergroups.ui.PairFirstLongComparator
import app.usergroups.ui.SearchQueryWatcher
import app.usergroups.ui.SelectedEmailItem
import app.usergroups.ui.SelectedUserItem
import app.usergroups.ui.TabSelectionListener
import app.usergroups.ui.UpdateCustomGroupCoroutine
import app.usergroups.ui.UserESelector
import app.usergroups.ui.UserFSelector
import app.util.getLangTextOrDefault
import java.net.URLDecoder
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.poznan.ue.mobilny.R
import umail.model.AddUserGroupModel

/**
 * Creates a custom mail group or, with USER_GROUP_ID, edits one: its name, and members picked by
 * tab from users and e-mails, course groups, exam groups and other custom groups.
 */
class AddUserGroupFragment : UsosFragment<AddUserGroupModel, AddUserGroupViewModel>(AddUserGroupViewModel::class) {
    override val titleRes = R.string.fragment_umail_title
    override val navigationItemId = R.id.nav_usos_mail
    override val isSwipeRefreshEnabled = false

    lateinit var binding: AddUserGroupFragmentBinding

    /** The add-member dialog gets the same arguments, so it shares this screen's view model. */
    val dialogArguments: Bundle get() = arguments ?: Bundle.EMPTY

    /**
     * The keys are positions in tabViews, whose order must match this map.
     */
    private val tabs = mapOf(
        0 to GroupTab.USERS,
        1 to GroupTab.COURSE_GROUPS,
        2 to GroupTab.EXAM_GROUPS,
        3 to GroupTab.CUSTOM_GROUPS
    )

    /**
     * This is a getter, so it always reads the current binding.
     */
    private val tabViews
        get() = listOf(binding.tabUsers, binding.tabCourseGroups, binding.tabExamGroups, binding.tabCustomGroups)

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        binding = AddUserGroupFragmentBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.groupName.editText?.addTextChangedListener(SearchQueryWatcher(this))
        binding.addUserButton.setOnClickListener(AddUserClickListener(this))
        for (entry in tabs) {
            val textView = tabViews[entry.key]
            // Each click builds a new listener for that tab entry.
            textView.setOnClickListener { TabSelectionListener(this, entry)(entry.key, textView) }
        }
        binding.saveButton.setOnClickListener { save() }
        return binding.root
    }

    override fun onModelLoaded(model: AddUserGroupModel) {
        // The typed name is kept across reloads; the stored name is shown only on the first bind.
        if (binding.groupName.editText?.text.isNullOrEmpty() && !model.currentGroupName.isNullOrEmpty())
            binding.groupName.editText?.setText(model.currentGroupName)
        // Only the tab view of the model's selected tab is marked selected.
        tabs.forEach { (index, tab) -> tabViews[index].isSelected = tab == model.selectedTab }
        binding.addUserButton.visibility = if (model.selectedTab == GroupTab.USERS) View.VISIBLE else View.GONE
        // A new adapter is created on every load, sharing this model instance.
        binding.recyclerView.adapter = AddUserGroupAdapter(createItems(model), this, model)
    }

    private fun createItems(model: AddUserGroupModel): List<GenericListItem> = when (model.selectedTab) {
        GroupTab.USERS ->
            model.selectedUserModels.values.sortedWith(compareBy(UserFSelector, UserESelector)).map { SelectedUserItem(it) } +
                model.selectedEmails.sorted().map { SelectedEmailItem(it) }
        GroupTab.COURSE_GROUPS ->
            // Terms come as ".Umail()Terms(<code>)" subgroups, newest term first.
            model.primaryGroupModel.subgroups
                .map { term ->
                    val code = AddUserGroupViewModel.TERM_REGEX.find(term.groupId)?.groups?.get(1)?.value?.let { URLDecoder.decode(it, "utf-8") }
                    // A code missing from termMap also pairs the group with null.
                    code?.let { model.termMap[it] } to term
                }
                .sortedWith(PairFirstLongComparator<Any>())
                .flatMap { (termModel, term) ->
                    val header = GenericListItemSection(getLangTextOrDefault("", termModel?.name).ifEmpty { getLangTextOrDefault("", term.groupName) })
                    // Each term's header is followed by its groups sorted by name, each pointing
                    // at that header.
                    listOf(header) + term.subgroups.sortedWith(GroupNameComparator()).map { CoursePrimaryGroupItem(it, header) }
                }
        GroupTab.EXAM_GROUPS ->
            model.examGroupsModel.subgroups.sortedWith(GroupNameComparator()).map { ExamGroupsItem(it, null) }
        GroupTab.CUSTOM_GROUPS ->
            model.customUserGroups.sortedBy { it.name }.map { CustomGroupItem(it) }
    }

    private fun save() {
        // Without a loaded model nothing is saved.
        val model = viewModel.mutableModel.value ?: return
        // A missing edit text saves an empty name.
        val name = binding.groupName.editText?.text?.toString().orEmpty()
        val groupId = viewModel.groupId
        // The work runs in lifecycleScope, so it is cancelled when the fragment's lifecycle ends.
        // A null group id creates a group, and any other id updates that group.
        lifecycleScope.launch {
            if (groupId == null) CreateCustomGroupAction(model, name, this@AddUserGroupFragment)()
            else UpdateCustomGroupCoroutine(model, groupId, name, this@AddUserGroupFragment)()
        }
    }
}
