/*
 * Holds the search text and category and turns them into a paged results stream for the fragment.
 * A change of either property to a different value cancels the running collection and starts a new
 * Pager whose source reads both current values. The init block starts the first search from the
 * argument text. Results reach the fragment only through the read-only pagingData.
 */
package pl.edu.velvaro.mobilny.search


import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import app.base.EmptyModel
import app.search.SearchFilterType
import app.search.SearchPagingSource
import app.search.SearchResult


import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import pl.edu.velvaro.mobilny.base.UsosViewModel

class SearchViewModel(
	arguments: Bundle
) : UsosViewModel<EmptyModel>(arguments) {
	override suspend fun loadModel() = EmptyModel(0)
	/**
	 * The lazy read waits until first access, after mutablePagingData below has been initialized;
	 * a plain initializer here would read it before it exists.
	 */
	val pagingData: LiveData<PagingData<SearchResult<*>>> by lazy { mutablePagingData }
	private val mutablePagingData = MutableLiveData<PagingData<SearchResult<*>>>()

	var currentFilter by FilterTypeDelegate(this)
	/**
	 * Starts from the STRING_EXTRA argument, or empty if it is missing; this initial value does
	 * not trigger a reload.
	 */
	var filterText by FilterTextDelegate(
		arguments.getString(STRING_EXTRA) ?: "",
		this
	)

	private class FilterTypeDelegate(private val model: SearchViewModel) : ObservableProperty<SearchFilterType>(SearchFilterType.SEARCH_ALL) {
		override fun afterChange(
			property: KProperty<*>,
			oldValue: SearchFilterType,
			newValue: SearchFilterType,
		) {
			if (oldValue != newValue) model.reloadPages()
		}
	}

	private class FilterTextDelegate(initialValue: String, private val model: SearchViewModel) : ObservableProperty<String>(initialValue) {
		override fun afterChange(
			property: KProperty<*>,
			oldValue: String,
			newValue: String,
		) {
			if (oldValue != newValue) model.reloadPages()
		}
	}

	private var reloadJob: Job? = null

	/**
	 * Each call cancels the previous collection and starts a new one in the view model scope,
	 * building a paging source from the current text and filter.
	 */
	private fun reloadPages() {
		// Cancelling first stops the older collection, so a stale query cannot overwrite newer
		// results.
		reloadJob?.cancel()
		reloadJob = viewModelScope.launch {
			val flow = Pager(PagingConfig(pageSize = PAGE_SIZE)) {
				SearchPagingSource(filterText, currentFilter)
			}.flow
			// The cache lives in this job's scope and is dropped when the job is cancelled.
			flow.cachedIn(this).collect { mutablePagingData.value = it }
		}
	}

	/**
	 * Placed after reloadJob's declaration because properties initialize in order, and reloadPages
	 * needs that field.
	 */
	init {
		reloadPages()
	}

	companion object {
		const val STRING_EXTRA = "FILTER_TEXT"
		const val PAGE_SIZE = 20
	}
}
