/*
 * Models a custom group whose JSON fields are each held in an ApiField wrapper and exposed as a
 * plain property delegated to that wrapper. Every wrapper defaults to ApiField.EMPTY, so a key
 * missing from the JSON keeps that value. What reading such a property then returns is decided by
 * ApiField. The companion builds selectors over the private wrappers, and the nested group lists
 * reuse the CustomGroup and PrimaryGroup selectors.
 */
package pl.edu.velvaro.mobilny.entities.csgroups

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.listObjectSelector
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.entities.users.User

data class CustomGroup(
    @JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("name") private val apiName: ApiField<String> = ApiField.EMPTY,
    @JsonProperty("users") private val apiUsers: ApiField<List<User>> = ApiField.EMPTY,
    @JsonProperty("custom_groups") private val apiCustomGroups: ApiField<List<CustomGroup>> = ApiField.EMPTY,
    @JsonProperty("primary_groups") private val apiPrimaryGroups: ApiField<List<PrimaryGroup>> = ApiField.EMPTY,
    @JsonProperty("emails") private val apiEmails: ApiField<List<String>> = ApiField.EMPTY
) : Serializable {

    /**
     * Reads go through apiId's delegate, so reading a field that was never filled behaves however
     * ApiField defines it.
     */
    val id: String by apiId
    val name: String by apiName
    val users: List<User> by apiUsers
    val customGroups: List<CustomGroup> by apiCustomGroups
    val primaryGroups: List<PrimaryGroup> by apiPrimaryGroups
    val emails: List<String> by apiEmails

    /**
     * The companion passes itself as Selectable's second type argument, which lets other selectors
     * take CustomGroup itself as the nested selector.
     */
    companion object Selector : Selectable<CustomGroup, Selector>() {
        val id: CompiledSelector.Field<CustomGroup, ApiField<String>> =
            simpleSelector(CustomGroup::apiId)
        val name: CompiledSelector.Field<CustomGroup, ApiField<String>> =
            simpleSelector(CustomGroup::apiName)
        /**
         * Users use legacySelector, while both group lists use listObjectSelector with a nested
         * selector.
         */
        val users: ComplexSelector.Legacy<CustomGroup, ApiField<List<User>>> =
            legacySelector(CustomGroup::apiUsers)
        /**
         * Passing the CustomGroup companion makes this selector recursive, so nested custom groups
         * are described with these same selectors.
         */
        val customGroups: ComplexSelector.Object<CustomGroup, CustomGroup, ApiField<List<CustomGroup>>, Selector> =
            listObjectSelector(CustomGroup::apiCustomGroups, CustomGroup)
        val primaryGroups: ComplexSelector.Object<CustomGroup, PrimaryGroup, ApiField<List<PrimaryGroup>>, PrimaryGroup.Selector> =
            listObjectSelector(CustomGroup::apiPrimaryGroups, PrimaryGroup)
        /**
         * Emails are plain strings, so a field selector is used here instead of an object
         * selector.
         */
        val emails: CompiledSelector.Field<CustomGroup, ApiField<List<String>>> =
            simpleSelector(CustomGroup::apiEmails)
    }
}
