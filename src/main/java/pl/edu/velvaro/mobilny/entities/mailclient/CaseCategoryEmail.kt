/*
 * Models a contact email tied to a faculty Unit and a CaseCategory, read from JSON keys such as
 * email, is_active and case_category. Raw values sit in private ApiField parameters that default
 * to ApiField.EMPTY, and the public properties delegate their reads to them. The Selector
 * companion gives one selector per field and picks the selector kind by the field's type.
 */
package pl.edu.velvaro.mobilny.entities.mailclient

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.objectSelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class CaseCategoryEmail(
	@JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
	@JsonProperty("email") private val apiEmail: ApiField<String> = ApiField.EMPTY,
	@JsonProperty("email_description") private val apiEmailDescription: ApiField<LangDict> = ApiField.EMPTY,
	@JsonProperty("is_active") private val apiIsActive: ApiField<Boolean> = ApiField.EMPTY,
	@JsonProperty("faculty") private val apiFaculty: ApiField<Unit> = ApiField.EMPTY,
	@JsonProperty("case_category") private val apiCaseCategory: ApiField<CaseCategory> = ApiField.EMPTY,
) : Serializable {
	val id by apiId
	val email by apiEmail
	val emailDescription by apiEmailDescription
	val isActive by apiIsActive
	/**
	 * This Unit is the type imported from the fac package, which shadows Kotlin's own Unit in this
	 * file.
	 */
	val faculty by apiFaculty
	val caseCategory by apiCaseCategory

	companion object Selector : Selectable<CaseCategoryEmail, Selector>() {
		// @formatter:off
		val id               = simpleSelector(CaseCategoryEmail::apiId)
		val email            = simpleSelector(CaseCategoryEmail::apiEmail)
		val emailDescription = simpleSelector(CaseCategoryEmail::apiEmailDescription)
		val isActive         = simpleSelector(CaseCategoryEmail::apiIsActive)
		val faculty          = legacySelector(CaseCategoryEmail::apiFaculty)
		/**
		 * The nested category gets objectSelector together with CaseCategory's own Selector
		 * object, which links the two sets of selectors.
		 */
		val caseCategory     = objectSelector(CaseCategoryEmail::apiCaseCategory, CaseCategory.Selector)
		// @formatter:on
	}
}
