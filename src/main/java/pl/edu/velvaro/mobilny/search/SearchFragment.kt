/*
 * Runs a search screen: the toolbar search field supplies the query, a selector picks the result
 * category, and a paged list shows the results with a load-state row after them. Submitted text
 * and selector choices are written to the view model's filterText and currentFilter, which restart
 * its paging. The fragment observes the view model's pagingData and passes each new value to the
 * results adapter. The adapter can also ask for a category through changeFilter, which moves the
 * selector and applies the filter. filterOptions is the index table shared by the selector and
 * both callbacks, so its order fixes what each selector position means.
 */
package pl.edu.velvaro.mobilny.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.base.EmptyModel
import pl.edu.velvaro.mobilny.entities.LangDict
import app.binding.SearchBinding
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.paging.PagingData
import app.search.FilterSelectAction
import app.search.SearchFilterType
import app.search.LoadErrorObserver
import app.search.LoadStateObserver
import app.search.SearchCloseListener
import app.search.SearchLoadStateAdapter
import app.search.SearchResult
import app.search.SearchResultsAdapter
import app.util.UiUtils
import app.util.resolveThemeAttribute


import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.poznan.ue.mobilny.R

class SearchFragment : UsosFragment<EmptyModel, SearchViewModel>(SearchViewModel::class) {
	override val titleRes = R.string.fragment_search_title
	override val navigationItemId = R.id.nav_none

	lateinit var binding: SearchBinding

	/**
	 * Created on first use, once the fragment has a context; the list, the paging observer, reload
	 * and applyFilter all share this one instance.
	 */
	private val resultsAdapter by lazy {
		SearchResultsAdapter(
			requireContext().getString(R.string.message_no_results),
			activityFragmentManager,
			this::changeFilter
		)
	}
	private val filterOptions = listOf(
		SearchFilterType.SEARCH_ALL to R.string.fragment_search_all,
		SearchFilterType.STUDENTS to R.string.fragment_search_students,
		SearchFilterType.EMPLOYEES to R.string.fragment_search_employees,
		SearchFilterType.COURSES to R.string.fragment_search_courses,
		SearchFilterType.UNITS to R.string.fragment_search_units,
	)

	/**
	 * The selector's entries, in the order of filterOptions.
	 */
	private val filterItems by lazy {
		// The same translated label is passed as both LangDict arguments.
		ArrayList(filterOptions.map { getString(it.second).let { text -> LangDict(text, text) } })
	}

	override fun onPrepareOptionsMenu(menu: Menu) {
		super.onPrepareOptionsMenu(menu)
		// If the menu has no search item, no listeners are attached.
		val searchItem = menu.findItem(R.id.action_search) ?: return
		val searchView = searchItem.actionView as SearchView
		searchItem.expandActionView()
		setToolbarColor(requireContext().resolveThemeAttribute(R.attr.colorPrimaryDark))

		val viewModel = viewModel as SearchViewModel
		// Passing true submits the stored query again, which sets filterText to the same value, so
		// no new search starts.
		searchView.setQuery(viewModel.filterText, true)

		searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
			override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
				setToolbarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
				// Collapsing the search field also leaves this screen.
				UiUtils.popBackStackSafely(this@SearchFragment)
				UiUtils.hideKeyboard(wrapperBinding.root)
				return true
			}

			override fun onMenuItemActionExpand(item: MenuItem): Boolean {
				setToolbarColor(requireContext().resolveThemeAttribute(R.attr.colorPrimaryDark))
				return true
			}
		})

		searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
			// Typing does not search; only a submitted query reaches the view model.
			override fun onQueryTextChange(query: String) = false

			override fun onQueryTextSubmit(query: String): Boolean {
				val viewModel = viewModel as SearchViewModel
				viewModel.filterText = query
				UiUtils.hideKeyboard(wrapperBinding.root)
				return true
			}
		})

		// Opens the field for input instead of showing only the search icon.
		searchView.isIconified = false

		searchView.setOnCloseListener(SearchCloseListener(this))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Tied to the view lifecycle, so a recreated view gets a fresh observer; each emitted
		// PagingData replaces what the adapter shows.
		super.onViewCreated(view, savedInstanceState)
		(viewModel as SearchViewModel).pagingData.observe(
			viewLifecycleOwner,
			Observer { pagingData: PagingData<SearchResult<*>> ->
				resultsAdapter.submitData(lifecycle, pagingData)
			}
		)
	}

	override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
		binding = SearchBinding.inflate(inflater, container, true)
		// Index 0 is SEARCH_ALL, which is also the view model's starting filter.
		binding.selectorView.setItems(DEFAULT_INDEX, filterItems)
		// The selected index maps to a filterOptions pair, so selector and table must stay in the
		// same order.
		binding.selectorView.onItemSelectedListener = { index ->
			FilterSelectAction(this, filterOptions[index]).invoke(index, binding.selectorView.binding.selectedItem)
		}
		binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
		// The load-state adapter sits after the results and is driven by the results adapter's
		// load states.
		binding.recyclerView.adapter = ConcatAdapter(resultsAdapter, SearchLoadStateAdapter().also {
			resultsAdapter.addLoadStateListener(LoadStateObserver(it))
		})
		resultsAdapter.addLoadStateListener(LoadErrorObserver(this))
		return binding.root
	}

	override fun onModelLoaded(model: EmptyModel) {
		// The search screen has no model data to show
	}

	override fun reload() {
		super.reload()
		// Asks the adapter's current paging source to load again with the same query and filter.
		resultsAdapter.refresh()
	}

	override fun onPause() {
		super.onPause()
		UiUtils.hideKeyboard(wrapperBinding.root)
	}

	private fun changeFilter(filterType: SearchFilterType) {
		// The selector moves to the position of filterType in filterOptions.
		binding.selectorView.setItems(
			filterOptions.indexOfFirst { it.first == filterType }, filterItems
		)
		applyFilter(filterType)
	}

	fun applyFilter(filterType: SearchFilterType) {
		// Clears the list first, so the previous category's results are not shown while the view
		// model starts a new search.
		resultsAdapter.submitData(lifecycle, PagingData.empty())
		val viewModel = viewModel as SearchViewModel
		viewModel.currentFilter = filterType
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
