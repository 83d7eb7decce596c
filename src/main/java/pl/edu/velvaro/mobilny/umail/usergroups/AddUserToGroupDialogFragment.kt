/*
 * Builds a dialog around a paged search list. The query field's search action and the two buttons
 * get listener objects, results reach groupSelectAdapter through the view model's resultsLazy
 * LiveData, and a load-state footer is placed after the results. setQuery takes a new query,
 * clears the list when the text changes and writes it to the view model's filterText.
 * createMainView must run first, because binding and groupSelectAdapter are lateinit and only
 * assigned there.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import binding.AddUserDialogBinding
import app.base.SwitchObserver
import app.pellebex.ExpandToggleClickListener
import app.pellebex.MeetingsOrAddUserClickListener
import umail.model.AddUserGroupModel
import pl.edu.velvaro.mobilny.base.UsosDialogFragment
import pl.poznan.ue.mobilny.R
import app.search.SearchLoadStateAdapter
import app.usergroups.ui.GroupSelectObserver
import app.usergroups.ui.LoadStateHandler
import app.usergroups.ui.ObserveRefreshScrollCoroutine
import app.usergroups.ui.SearchEditorActionListener
import app.usergroups.ui.UserSelectedReference
import app.usergroups.ui.SearchResultsAdapter
import app.util.UiUtils

class AddUserToGroupDialogFragment : UsosDialogFragment<AddUserGroupModel, AddUserGroupViewModel>(AddUserGroupViewModel::class) {
    lateinit var binding: AddUserDialogBinding
    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, so the view is returned instead of being added to the
        // container here.
        val view = inflater.inflate(R.layout.usosmail_add_user_dialog, container, false)
        binding = AddUserDialogBinding.bind(view)

        binding.queryLayout.editText?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.queryLayout.editText?.setOnEditorActionListener(SearchEditorActionListener(this))
        binding.iconSearch.setOnClickListener(ExpandToggleClickListener(this, 1))

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        val noResultsText = requireContext().getString(R.string.message_no_results)
        // Assigned before the load-state listener, coroutine and observer below, which reach it
        // through the fragment.
        groupSelectAdapter = SearchResultsAdapter(noResultsText, UserSelectedReference(this))

        val footer = SearchLoadStateAdapter()
        groupSelectAdapter.addLoadStateListener(LoadStateHandler(footer, this))
        // ConcatAdapter puts the footer's items after all result rows.
        binding.recyclerView.adapter = ConcatAdapter(groupSelectAdapter, footer)

        // launchWhenStarted runs the block only while the lifecycle is at least STARTED and
        // suspends it otherwise.
        lifecycleScope.launchWhenStarted { ObserveRefreshScrollCoroutine(this@AddUserToGroupDialogFragment)() }
        binding.addButton.setOnClickListener(MeetingsOrAddUserClickListener(this, 2))
        (viewModel as AddUserGroupViewModel)
            .resultsLazy
            .value
            .observe(this,
                SwitchObserver(
                    1,
                    GroupSelectObserver(
                        this
                    )
                )
            )

        return binding.root
    }

    lateinit var groupSelectAdapter: SearchResultsAdapter


    override fun positiveButtonText() = 0

    override fun onModelLoaded(model: AddUserGroupModel) {
        model as AddUserGroupModel
    }


    fun setQuery(query: String) {
        // Rows are cleared only for a changed query. With filterText "ab", the query "ab" keeps
        // the list and "abc" empties it first.
        if (query != (viewModel as AddUserGroupViewModel).filterText) {
            groupSelectAdapter.submitData(lifecycle, PagingData.empty())
        }
        UiUtils.hideKeyboard(binding.root)
        (viewModel as AddUserGroupViewModel).filterText = query
    }

    companion object {
        /**
         * The character classes list only lowercase letters, and no IGNORE_CASE option is given,
         * so uppercase input does not match.
         */
        val EMAIL_PATTERN = Regex("[a-z0-9!#\$%&'*+/=?^_\u2018{|}~-]+(?:\\.[a-z0-9!#\$%&'*+/=?^_\u2018{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9][a-z0-9-]*[a-z0-9]")
    }
}
