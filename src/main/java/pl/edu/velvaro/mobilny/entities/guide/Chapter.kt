/*
 * Models a guide chapter read from JSON by Jackson, mapping the keys id, title and pages into
 * private ApiField wrappers that default to ApiField.EMPTY when a key is missing. Callers read
 * plain values through the delegated public properties. The companion Selector names the same
 * fields for building selections.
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

data class Chapter(
	@JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
	@JsonProperty("title") private val apiTitle: ApiField<LangDict> = ApiField.EMPTY,
	@JsonProperty("pages") private val apiPages: ApiField<List<Page>> = ApiField.EMPTY
) : Serializable {

	companion object Selector : Selectable<Chapter, Selector>() {
		val id: CompiledSelector.Field<Chapter, ApiField<String>> = simpleSelector(Chapter::apiId)
		val title: CompiledSelector.Field<Chapter, ApiField<LangDict>> = simpleSelector(Chapter::apiTitle)
		/**
		 * Passing Page.Selector as the child selector lets a selection continue from a chapter
		 * into the fields of each of its pages.
		 */
		val pages: ComplexSelector.Object<Chapter, Page, ApiField<List<Page>>, Page.Selector> =
			listObjectSelector(Chapter::apiPages, Page.Selector)
	}

	/**
	 * Each read is delegated to the ApiField's getValue, so ApiField decides what a field still at
	 * EMPTY yields.
	 */
	val id: String by apiId
	val title: LangDict by apiTitle
	val pages: List<Page> by apiPages
}
