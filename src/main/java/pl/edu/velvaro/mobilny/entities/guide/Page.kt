/*
 * Models a guide page read from JSON by Jackson, mapping id, title and entries into private
 * ApiField wrappers that default to ApiField.EMPTY when a key is missing. Delegated public
 * properties unwrap them for callers. The companion Selector sits between Chapter.Selector, which
 * reaches it through pages, and Entry.Selector.
 */
package pl.edu.velvaro.mobilny.entities.guide

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.listObjectSelector

data class Page(
	@JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
	@JsonProperty("title") private val apiTitle: ApiField<LangDict> = ApiField.EMPTY,
	@JsonProperty("entries") private val apiEntries: ApiField<List<Entry>> = ApiField.EMPTY
) : Serializable {

	companion object Selector : Selectable<Page, Selector>() {
		val id: CompiledSelector.Field<Page, ApiField<String>> = simpleSelector(Page::apiId)
		val title: CompiledSelector.Field<Page, ApiField<LangDict>> = simpleSelector(Page::apiTitle)
		/**
		 * Entry.Selector is passed so that a selection made from a page can name fields inside
		 * each entry of the list.
		 */
		val entries: ComplexSelector.Object<Page, Entry, ApiField<List<Entry>>, Entry.Selector> =
			listObjectSelector(Page::apiEntries, Entry.Selector)
	}

	val id: String by apiId
	val title: LangDict by apiTitle
	val entries: List<Entry> by apiEntries
}
