package pl.edu.velvaro.mobilny.search

import a0.q1_2

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.a0_2

import app.base.EmptyModel
import app.search.FilterType
import app.search.SearchPagingSource
import app.search.SearchResult

import e1.v1_2
import e1.w1_2
import e1.y0_2

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

import kotlinx.coroutines.launch

import pl.edu.velvaro.mobilny.base.UsosViewModel

class SearchViewModel(
	arguments: Bundle
) : UsosViewModel<EmptyModel>(arguments) {
	/**
	 * No model to fetch; the screen's data comes only from the paging flow.
	 */
	override fun hasModel() = false
	override suspend fun loadModel() = EmptyModel(0)
	/**
	 * Lazy so the public LiveData reads mutablePagingData after it is initialised, since that is
	 * declared below.
	 */
	val pagingData: LiveData<w1_2<SearchResult<*>>> by lazy { mutablePagingData }
	private val mutablePagingData = a0_2<w1_2<SearchResult<*>>>()

	/**
	 * Setting either property to a new value restarts paging; assigning the same value does
	 * nothing.
	 */
	var currentFilter by FilterTypeDelegate(this)
	var filterText by FilterTextDelegate(
		arguments.getString(STRING_EXTRA) ?: "",
		this
	)

	private class FilterTypeDelegate(private val model: SearchViewModel) : ObservableProperty<FilterType>(FilterType.SEARCH_ALL) {
		override fun afterChange(
			property: KProperty<*>,
			oldValue: FilterType,
			newValue: FilterType,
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

	/**
	 * Each call starts a new collection in the view model scope, building a paging source from the
	 * current text and filter.
	 */
	private fun reloadPages() {
		q1_2.c(this).launch {
			val flow = y0_2(v1_2()) {
				SearchPagingSource(filterText, currentFilter)
			}.f
			q1_2.b(flow, this).collect { mutablePagingData.k(it) }
		}
	}

	/**
	 * Placed last so both delegates and mutablePagingData are initialised before the first load.
	 */
	init {
		reloadPages()
	}

	companion object {
		const val STRING_EXTRA = "FILTER_TEXT"
	}
}
