package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonAutoDetect
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Every field defaults to ApiField.EMPTY, so a note can be built from a response that carried only
 * some of these keys; each JsonProperty name is the wire key for its field.
 */
// read through the constructor: the api* getters and the values read from them would name each key twice
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE)
data class MeetingNote(
    @param:JsonProperty("id")
    val apiId: ApiField<String> = ApiField.EMPTY,

    @param:JsonProperty("faculty")
    val apiFaculty: ApiField<Unit> = ApiField.EMPTY,

    @param:JsonProperty("term")
    val apiTerm: ApiField<Term> = ApiField.EMPTY,

    @param:JsonProperty("user")
    val apiUser: ApiField<User> = ApiField.EMPTY,

    @param:JsonProperty("creation_date")
    val apiCreationDate: ApiField<String> = ApiField.EMPTY,

    @param:JsonProperty("private_note")
    val apiPrivateNote: ApiField<String> = ApiField.EMPTY,

    @param:JsonProperty("public_note")
    val apiPublicNote: ApiField<String> = ApiField.EMPTY
) : Serializable {
    /**
     * These delegate to the ApiField wrappers, so reading a field the response never carried goes
     * through ApiField rather than a plain null.
     */
    val id by apiId
    val faculty by apiFaculty
    val term by apiTerm
    val user by apiUser
    val creationDate by apiCreationDate
    val privateNote by apiPrivateNote
    val publicNote by apiPublicNote

    /**
     * Selectors name the fields to request; faculty, term and user are nested entities and use
     * legacySelector, the plain string fields use simpleSelector.
     */
    companion object Selector : Selectable<MeetingNote, Selector>() {
        val id = simpleSelector(MeetingNote::apiId)
        val faculty = legacySelector(MeetingNote::apiFaculty)
        val term = legacySelector(MeetingNote::apiTerm)
        val user = legacySelector(MeetingNote::apiUser)
        val creationDate = simpleSelector(MeetingNote::apiCreationDate)
        val privateNote = simpleSelector(MeetingNote::apiPrivateNote)
        val publicNote = simpleSelector(MeetingNote::apiPublicNote)
    }
}
