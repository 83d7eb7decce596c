/*
 * Turns a loaded model into a flat list of items, optionally framed by a leading and a trailing
 * space item, and shows it in a vertical RecyclerView with a toolbar search. onModelLoaded builds
 * allElements once per model. Each change to the filter, whether typed, cleared on collapse or
 * restored, runs applyFilter, which filters that cached list and passes the result to
 * showElements. The filterText field is shared by the menu callbacks and the filtering, and
 * createMainView reads it back from the "filter_text" key of savedInstanceState. showElements
 * installs the adapter from createAdapter while keeping the scroll position and the item
 * decoration in step.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.AppLanguage
import app.base.SearchCloseListener
import app.base.Timestamped
import app.databinding.FragmentGroupsListBinding
import app.decoration.AdapterDecoration
import app.decoration.ItemBinder
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.listing.GenericListItemSpace
import app.listing.GenericListNoItems
import app.util.UiUtils
import app.util.resolveThemeAttribute
import pl.poznan.ue.mobilny.R
import java.util.Locale
import kotlin.reflect.KClass

/**
 * Fragment showing a list of elements vertically, with optional sections.
 *
 * NOTE: [createElements] reduces model [M] to a list of [GenericListItem].
 * While filtering, a [GenericListItemSection] is shown only when one of the
 * content items following it matches the filter text.
 */
abstract class UsosListFragment<M : Timestamped, VM : UsosViewModel<out M>>(
        vmClass: KClass<VM>
) : UsosFragment<M, VM>(vmClass) {

	companion object {
		const val NO_INDEX = 0
	}

	protected open val isSearchable: Boolean
		get() = searchable

	protected open val isFooterEnabled: Boolean
		get() = footerEnabled

	protected abstract val noItemsMessageId: Int

	protected abstract fun createElements(model: M): List<GenericListItem>

	protected open fun onModelUpdated(model: M) {}

	protected open fun onListItemClick(arguments: Bundle) {}

	/**
	 * Whether search feature is implemented.
	 */
	private val searchable = true

	/**
	 * Resource id of the search hint, or 0 for no hint.
	 */
	protected abstract val searchHintId: Int

	/**
	 * Whether list of items ([GenericListItem]) starts with some space.
	 */
	protected open val hasHeader = false

	/**
	 * Whether list of items ([GenericListItem]) ends with some space.
	 */
	private val footerEnabled = true

	/**
	 * Whether filtering drops elements that are neither spaces, sections nor content items.
	 */
	protected open val filterDropsOthers = false

	/**
	 * RecyclerView showing the elements.
	 */
	protected open val recyclerView: RecyclerView
		get() = binding.recyclerView

	/**
	 * Decoration added to [recyclerView] for the current adapter.
	 */
	private var itemDecoration: AdapterDecoration? = null

	private lateinit var binding: FragmentGroupsListBinding
	lateinit var searchView: SearchView
		private set
	private var filterText: String = ""

	/**
	 * Lazy, so getString runs only when an empty result is first shown, and the same item is
	 * reused after that.
	 */
	private val emptyElement by lazy {
		GenericListNoItems(
				getString(noItemsMessageId)
		)
	}
	/**
	 * This is the full list from the last model load, with its header and footer. Filtering always
	 * starts from it, so clearing the query brings back every item.
	 */
	private var allElements = listOf<GenericListItem>()

	protected open fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*>? =
			GenericListAdapter(elements, ::onListItemClick)

	override fun onPrepareOptionsMenu(menu: Menu) {
		super.onPrepareOptionsMenu(menu)
		// Returns early when the menu has no search item, which leaves searchView unset and
		// attaches no listeners.
		val item = menu.findItem(R.id.action_search) ?: return
		searchView = item.actionView as SearchView
		// Lets the expanded search field use the full toolbar width.
		searchView.maxWidth = Int.MAX_VALUE
		val hintString = if (searchHintId != 0) getString(searchHintId) else null
		searchView.queryHint = hintString ?: ""
		// A non-empty filterText here is a query carried over, for example from saved state, so
		// the search is reopened with it. The text listener is attached only further down, so
		// setQuery does not filter the list and applyFilter is called directly.
		if (filterText.isNotEmpty()) {
			item.expandActionView()
			setToolbarColor(context2.resolveThemeAttribute(R.attr.colorPrimaryDark))
			searchView.setQuery(filterText, true)
			applyFilter()
		}
		item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
			override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
				setToolbarColor(ContextCompat.getColor(context2, android.R.color.transparent))
				// Collapsing clears the query, and the refilter then shows the whole list again.
				filterText = ""
				searchView.setQuery(filterText, true)
				applyFilter()
				UiUtils.hideKeyboard(wrapperBinding.root)
				return true
			}

			override fun onMenuItemActionExpand(item: MenuItem): Boolean {
				setToolbarColor(context2.resolveThemeAttribute(R.attr.colorPrimaryDark))
				(item.actionView as SearchView).isIconified = false
				return true
			}
		})
		searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
			// Returning false leaves submit to the SearchView's default handling. Filtering
			// already happens on every text change.
			override fun onQueryTextSubmit(query: String) = false

			override fun onQueryTextChange(newText: String): Boolean {
				filterText = newText
				applyFilter()
				return true
			}
		})
		searchView.setOnCloseListener(SearchCloseListener(item))
	}

	override fun createMainView(
			inflater: LayoutInflater,
			container: SwipeRefreshLayout?,
			savedInstanceState: Bundle?
	): View? {
		if (savedInstanceState != null) {
			savedInstanceState.getString("filter_text")?.let { filterText = it }
		}
		binding = FragmentGroupsListBinding.inflate(inflater, container, true)
		binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
		return binding.root
	}

	final override val isSearchVisible: Boolean
		get() = isSearchable

	final override fun onModelLoaded(model: M) {
		onModelUpdated(model)
		// Space items are kept by every filter pass, so the padding at the top and bottom survives
		// searching.
		val header = if (hasHeader) listOf(GenericListItemSpace()) else null
		val elements = createElements(model)
		val footer = if (isFooterEnabled) listOf(GenericListItemSpace()) else null
		allElements = header.orEmpty() + elements + footer.orEmpty()
		applyFilter()
	}

	fun applyFilter() {
		val filter = filterText
		val elements = allElements
		val filtered = filterElements(filter, elements)
		// This holds when only space items remain, or when nothing remains, since all is true for
		// an empty list. Either case happens when the model yields no items or when the query
		// matches no content, and the single no-items element is shown instead.
		val adapted = if (filtered.all { it is GenericListItemSpace }) {
			listOf(emptyElement)
		} else {
			filtered
		}
		showElements(adapted)
	}

	/**
	 * Filters content elements whose title, description or keywords contain
	 * [filterText], ignoring case.
	 *
	 * NOTE: Spaces are always kept; a section is kept only when one of its items matches.
	 */
	private fun filterElements(
			filterText: String,
			elements: List<GenericListItem>
	): List<GenericListItem> {
		// Lowercasing both sides with the app's language locale makes the match case-insensitive
		// under that language's rules.
		val locale = Locale(AppLanguage.getLanguageCode())
		val filter = filterText.lowercase(locale)
		val filtered = mutableListOf<GenericListItem>()
		// A blank query, such as only spaces, keeps every element unchanged.
		if (isSearchable && filter.isNotBlank()) {
			// Holds the latest section that has not been emitted yet. It is added just before its
			// first matching item and then cleared so it is not repeated. For example, Section A,
			// x (no match), y (match), Section B, z (no match) filters to A, y.
			var header: GenericListItemSection? = null
			for (element in elements) {
				when (element) {
					is GenericListItemSpace -> filtered += element
					is GenericListItemSection -> header = element
					is GenericListItemContent -> {
						val containsTitle = listOf(
								element.title,
								element.description
						).plus(
								element.keywords
						).any {
							it.lowercase(locale).contains(filter)
						}
						if (containsTitle) {
							if (header != null) {
								filtered += header
								header = null
							}
							filtered += element
						}
					}
					else -> {
						// Items that are neither spaces, sections nor content are kept unless
						// filterDropsOthers is set.
						if (filterDropsOthers.not()) {
							filtered += element
						}
					}
				}
			}
		} else {
			filtered.addAll(elements)
		}
		return filtered
	}

	open fun showElements(elements: List<GenericListItem>) {
		this.itemDecoration?.let { recyclerView.removeItemDecoration(it) }
		// The layout state is saved before the adapter is swapped and restored afterwards, so
		// refiltering does not reset the scroll position.
		val previousInstanceState = recyclerView.layoutManager?.onSaveInstanceState()
		val adapter = createAdapter(elements)
		recyclerView.adapter = adapter
		previousInstanceState?.let {
			recyclerView.layoutManager?.onRestoreInstanceState(it)
		}
		// Only adapters implementing ItemBinder get an AdapterDecoration. The previous decoration
		// was removed above in every case.
		if (adapter !is ItemBinder<*>) return
		val itemDecoration = AdapterDecoration(adapter)
		recyclerView.addItemDecoration(itemDecoration)
		this.itemDecoration = itemDecoration
	}
}
