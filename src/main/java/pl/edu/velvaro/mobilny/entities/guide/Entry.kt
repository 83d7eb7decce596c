/*
 * Models a guide entry read from JSON by Jackson, mapping id, title, content and image_urls into
 * private ApiField wrappers that default to ApiField.EMPTY when a key is absent. The public
 * properties unwrap these by delegation. The companion Selector exposes one selector per field,
 * and is the leaf of the Chapter to Page to Entry chain, since no field nests another selectable
 * type.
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
import pl.edu.velvaro.mobilny.entities.legacySelector

data class Entry(
	@JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
	@JsonProperty("title") private val apiTitle: ApiField<LangDict> = ApiField.EMPTY,
	@JsonProperty("content") private val apiContent: ApiField<LangDict> = ApiField.EMPTY,
	@JsonProperty("image_urls") private val apiImageUrls: ApiField<Map<String, String>> = ApiField.EMPTY
) : Serializable {

	companion object Selector : Selectable<Entry, Selector>() {
		val id: CompiledSelector.Field<Entry, ApiField<String>> = simpleSelector(Entry::apiId)
		val title: CompiledSelector.Field<Entry, ApiField<LangDict>> = simpleSelector(Entry::apiTitle)
		val content: CompiledSelector.Field<Entry, ApiField<LangDict>> = simpleSelector(Entry::apiContent)
		/**
		 * Only imageUrls goes through legacySelector, so its selector is typed
		 * ComplexSelector.Legacy rather than CompiledSelector.Field like the other three.
		 */
		val imageUrls: ComplexSelector.Legacy<Entry, ApiField<Map<String, String>>> =
			legacySelector(Entry::apiImageUrls)
	}

	/**
	 * Reads delegate to ApiField's getValue, so the result for a field left at EMPTY is decided by
	 * ApiField.
	 */
	val id: String by apiId
	val title: LangDict by apiTitle
	val content: LangDict by apiContent
	val imageUrls: Map<String, String> by apiImageUrls
}
