/*
 * Models a meeting entity that Jackson decodes from an API response, with each JSON key bound to
 * one ApiField-wrapped constructor property. The companion object offers one selector per
 * property, so callers can name which keys a request should fetch. The delegated properties at the
 * end read each value back out of its wrapper. A Meeting can be Java-serialized only if every
 * value it holds is serializable as well.
 */
package pl.edu.velvaro.mobilny.entities.meetings

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonAutoDetect

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.ComplexSelector
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Every field defaults to ApiField.EMPTY, so a Meeting can be built from a response that carries
 * only the requested subset of keys; each field holds whatever the "fields" request asked for.
 */
// read through the constructor: the api* getters and the values read from them would name each key twice
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE)
data class Meeting(
        @JsonProperty("id") val apiId: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("open") val apiOpen: ApiField<Boolean> = ApiField.EMPTY,

        @JsonProperty("faculty") val apiFaculty: ApiField<Unit> = ApiField.EMPTY,

        @JsonProperty("can_i_attend") val apiCanIAttend: ApiField<Boolean> = ApiField.EMPTY,

        @JsonProperty("state") val apiState: ApiField<MeetingState> = ApiField.EMPTY,

        @JsonProperty("name") val apiName: ApiField<LangDict> = ApiField.EMPTY,

        @JsonProperty("substantiation_mode") val apiSubstantiationChoiceMode: ApiField<SubstantiationChoiceMode> = ApiField.EMPTY,

        @JsonProperty("comment") val apiComment: ApiField<LangDict> = ApiField.EMPTY,

        @JsonProperty("lecturer") val apiLecturer: ApiField<User> = ApiField.EMPTY,

        @JsonProperty("soonest_datetime") val apiSoonestDatetime: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("term") val apiTerm: ApiField<Term> = ApiField.EMPTY,

        @JsonProperty("auto_accept") val apiAutoAccept: ApiField<Boolean> = ApiField.EMPTY,

        @JsonProperty("groups") val apiGroups: ApiField<List<Group>> = ApiField.EMPTY
) : Serializable {
    // Field selectors used to build the API "fields" request for this entity
    companion object Selector : Selectable<Meeting, Meeting.Selector>() {
        /**
         * Scalar and language-dictionary values use simpleSelector, while the nested entities
         * faculty, lecturer, term and groups use legacySelector, giving nine simple and four
         * legacy selectors. Adding a property means adding a constructor parameter, a selector
         * here and a delegate below, or it cannot be requested or read by name.
         */
        val id: CompiledSelector.Field<Meeting, ApiField<String>> = simpleSelector(Meeting::apiId)
        val open: CompiledSelector.Field<Meeting, ApiField<Boolean>> = simpleSelector(Meeting::apiOpen)
        /**
         * Unit here is the imported faculty entity type, which shadows Kotlin's own Unit in this
         * file.
         */
        val faculty: ComplexSelector.Legacy<Meeting, ApiField<Unit>> = legacySelector(Meeting::apiFaculty)
        val canIAttend: CompiledSelector.Field<Meeting, ApiField<Boolean>> = simpleSelector(Meeting::apiCanIAttend)
        val state: CompiledSelector.Field<Meeting, ApiField<MeetingState>> = simpleSelector(Meeting::apiState)
        val name: CompiledSelector.Field<Meeting, ApiField<LangDict>> = simpleSelector(Meeting::apiName)
        val substantiationChoiceMode: CompiledSelector.Field<Meeting, ApiField<SubstantiationChoiceMode>> = simpleSelector(Meeting::apiSubstantiationChoiceMode)
        val comment: CompiledSelector.Field<Meeting, ApiField<LangDict>> = simpleSelector(Meeting::apiComment)
        val lecturer: ComplexSelector.Legacy<Meeting, ApiField<User>> = legacySelector(Meeting::apiLecturer)
        /**
         * The soonest date-time is kept as a raw String, and nothing in this class parses or
         * checks its format.
         */
        val soonestDatetime: CompiledSelector.Field<Meeting, ApiField<String>> = simpleSelector(Meeting::apiSoonestDatetime)
        val term: ComplexSelector.Legacy<Meeting, ApiField<Term>> = legacySelector(Meeting::apiTerm)
        val autoAccept: CompiledSelector.Field<Meeting, ApiField<Boolean>> = simpleSelector(Meeting::apiAutoAccept)
        val groups: ComplexSelector.Legacy<Meeting, ApiField<List<Group>>> = legacySelector(Meeting::apiGroups)
    }

    /**
     * Each property delegates to the getValue operator of its ApiField, so what a read returns or
     * throws when the key was never requested is decided by ApiField, not here.
     */
    val id by apiId
    val open by apiOpen
    val faculty by apiFaculty
    val canIAttend by apiCanIAttend
    val state by apiState
    val name by apiName
    val substantiationChoiceMode by apiSubstantiationChoiceMode
    val comment by apiComment
    val lecturer by apiLecturer
    val soonestDatetime by apiSoonestDatetime
    val term by apiTerm
    val autoAccept by apiAutoAccept
    /**
     * Being declared outside the constructor, these delegated properties take no part in the
     * equals, hashCode, toString or copy that the data class generates.
     */
    val groups by apiGroups
}
