/*
 * Models one meeting participant as read from an API response. Private ApiField wrappers take the
 * JSON values, and the public read-only properties delegate to them with `by`. Two computed
 * properties build on those reads: one picks an email source depending on whether the participant
 * is external, and one maps the status to a list type. The companion object pairs every wrapped
 * field with a selector, and fields holding other entities pass those entities' own selectors, so
 * selection can nest into them.
 */
package pl.edu.velvaro.mobilny.entities.meetings

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.objectSelector
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.listObjectSelector
import pl.edu.velvaro.mobilny.entities.nullableObjectSelector
import pl.edu.velvaro.mobilny.entities.simpleSelector
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Each field starts as ApiField.EMPTY so a response that omits a key still builds an instance; the
 * JSON key for each field comes from its JsonProperty annotation, not from the property name.
 */
data class MeetingParticipant(
    @JsonProperty("id")
    private val apiId: ApiField<String> = ApiField.EMPTY,

    @JsonProperty("meeting_date")
    private val apiMeetingDate: ApiField<MeetingDate> = ApiField.EMPTY,

    @JsonProperty("is_external")
    private val apiIsExternal: ApiField<Boolean> = ApiField.EMPTY,

    @JsonProperty("user")
    private val apiUser: ApiField<User?> = ApiField.EMPTY,

    @JsonProperty("external_first_name")
    private val apiExternalFirstName: ApiField<String?> = ApiField.EMPTY,

    @JsonProperty("external_last_name")
    private val apiExternalLastName: ApiField<String?> = ApiField.EMPTY,

    @JsonProperty("external_email")
    private val apiExternalEmail: ApiField<String?> = ApiField.EMPTY,

    @JsonProperty("external_contact")
    private val apiExternalContact: ApiField<String?> = ApiField.EMPTY,

    @JsonProperty("status")
    private val apiStatus: ApiField<Status> = ApiField.EMPTY,

    @JsonProperty("is_reserve")
    private val apiIsReserve: ApiField<Boolean> = ApiField.EMPTY,

    @JsonProperty("lecturer_actions")
    private val apiLecturerActions: ApiField<List<Action>> = ApiField.EMPTY,

    @JsonProperty("user_actions")
    private val apiUserActions: ApiField<List<Action>> = ApiField.EMPTY,

    @JsonProperty("number_in_queue")
    private val apiNumberInQueue: ApiField<Int?> = ApiField.EMPTY,

    @JsonProperty("public_notes")
    private val apiPublicNotes: ApiField<List<MeetingNote>> = ApiField.EMPTY,

    @JsonProperty("private_notes")
    private val apiPrivateNotes: ApiField<List<MeetingNote>> = ApiField.EMPTY,

    @JsonProperty("substantiation")
    private val apiSubstantiation: ApiField<Substantiation?> = ApiField.EMPTY,

    @JsonProperty("rejection_substantiation")
    private val apiRejectionSubstantiation: ApiField<Substantiation?> = ApiField.EMPTY,

    @JsonProperty("substantiation_message")
    private val apiSubstantiationMessage: ApiField<String?> = ApiField.EMPTY,

    @JsonProperty("rejection_substantiation_message")
    private val apiRejectionSubstantiationMessage: ApiField<String?> = ApiField.EMPTY,
) : Serializable {
    // Each public property is backed by the ApiField delegate of the same name with an api prefix,
    // so its type and its behaviour for an omitted key both come from ApiField's getValue.
    val id by apiId
    val meetingDate by apiMeetingDate
    val isExternal by apiIsExternal
    val user by apiUser
    val externalFirstName by apiExternalFirstName
    val externalLastName by apiExternalLastName
    val externalEmail by apiExternalEmail
    val externalContact by apiExternalContact
    val status by apiStatus
    val isReserve by apiIsReserve
    val lecturerActions by apiLecturerActions
    val userActions by apiUserActions
    val numberInQueue by apiNumberInQueue
    val publicNotes by apiPublicNotes
    val privateNotes by apiPrivateNotes
    val substantiation by apiSubstantiation
    val rejectionSubstantiation by apiRejectionSubstantiation
    val substantiationMessage by apiSubstantiationMessage
    val rejectionSubstantiationMessage by apiRejectionSubstantiationMessage

    // Only an isExternal value of exactly true selects externalEmail; any other value falls
    // through to the linked user. For example, isExternal false with user null yields null, and
    // isExternal true with externalEmail null also yields null, even if a user is present.
    val email: String?
        get() = if (isExternal == true) {
            externalEmail
        } else {
            user?.email
        }

    // Derived from status alone; isReserve is never consulted. WAITING goes to RESERVE and
    // REJECTED goes to REJECTED. Every other status, including any value added to Status later,
    // lands on MAIN.
    val listType: ListType
        get() = when (status) {
                Status.WAITING -> ListType.RESERVE
                Status.REJECTED -> ListType.REJECTED
                else -> ListType.MAIN
            }

    // The companion is named Selector, so it is referred to as MeetingParticipant.Selector, the
    // same way this class refers to MeetingDate.Selector. Its members share names with the
    // instance properties but refer to the private wrappers.
    companion object Selector : Selectable<MeetingParticipant, Selector>() {
        val id = simpleSelector(MeetingParticipant::apiId)
        /**
         * Passing MeetingDate.Selector lets selection continue into the fields of the meeting
         * date.
         */
        val meetingDate = objectSelector(MeetingParticipant::apiMeetingDate, MeetingDate.Selector)
        val isExternal = simpleSelector(MeetingParticipant::apiIsExternal)
        /**
         * This is the only field built with legacySelector, and unlike the other entity-valued
         * fields it passes no nested selector.
         */
        val user = legacySelector(MeetingParticipant::apiUser)
        val externalFirstName = simpleSelector(MeetingParticipant::apiExternalFirstName)
        val externalLastName = simpleSelector(MeetingParticipant::apiExternalLastName)
        val externalEmail = simpleSelector(MeetingParticipant::apiExternalEmail)
        val externalContact = simpleSelector(MeetingParticipant::apiExternalContact)
        val status = simpleSelector(MeetingParticipant::apiStatus)
        val isReserve = simpleSelector(MeetingParticipant::apiIsReserve)
        /**
         * The action lists use simpleSelector, so no nested selector is supplied for Action.
         */
        val lecturerActions = simpleSelector(MeetingParticipant::apiLecturerActions)
        val userActions = simpleSelector(MeetingParticipant::apiUserActions)
        val numberInQueue = simpleSelector(MeetingParticipant::apiNumberInQueue)
        /**
         * Public and private notes share MeetingNote.Selector but stay separate entries, so each
         * list is selected on its own.
         */
        val publicNotes = listObjectSelector(MeetingParticipant::apiPublicNotes, MeetingNote.Selector)
        val privateNotes = listObjectSelector(MeetingParticipant::apiPrivateNotes, MeetingNote.Selector)
        /**
         * The nullable Substantiation fields use nullableObjectSelector rather than
         * objectSelector, which matches the nullable type of their wrappers.
         */
        val substantiation = nullableObjectSelector(MeetingParticipant::apiSubstantiation, Substantiation.Selector)
        val rejectionSubstantiation = nullableObjectSelector(MeetingParticipant::apiRejectionSubstantiation, Substantiation.Selector)
        val substantiationMessage = simpleSelector(MeetingParticipant::apiSubstantiationMessage)
        val rejectionSubstantiationMessage = simpleSelector(MeetingParticipant::apiRejectionSubstantiationMessage)
    }
}
