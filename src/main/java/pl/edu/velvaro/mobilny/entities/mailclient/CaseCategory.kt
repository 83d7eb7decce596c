/*
 * Models a case category read from JSON under the keys id, name and description, with name and
 * description held as LangDict values. Each raw value sits in a private ApiField that defaults to
 * ApiField.EMPTY. The Selector companion builds one selector per raw field.
 */
package pl.edu.velvaro.mobilny.entities.mailclient

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class CaseCategory(
	@JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
	@JsonProperty("name") private val apiName: ApiField<LangDict> = ApiField.EMPTY,
	@JsonProperty("description") private val apiDescription: ApiField<LangDict> = ApiField.EMPTY,
) : Serializable {
	/**
	 * Reads go through the private ApiField, so the constructor parameters stay hidden and only
	 * these properties are public.
	 */
	val id by apiId
	val name by apiName
	val description by apiDescription

	companion object Selector : Selectable<CaseCategory, Selector>() {
		// @formatter:off
		val id           = simpleSelector(CaseCategory::apiId)
		val name         = simpleSelector(CaseCategory::apiName)
		val description  = simpleSelector(CaseCategory::apiDescription)
		// @formatter:on
	}
}
