/*
 * Models one dated occurrence of a meeting as Jackson builds it from API JSON, with each key
 * wrapped in an ApiField. The public properties read their values through the private ApiField
 * fields, which act as property delegates. The companion Selector pairs each field with a selector
 * built from a reference to that private field. The nested meeting field reuses Meeting's own
 * Selector, and room is built with legacySelector.
 */
package pl.edu.velvaro.mobilny.entities.meetings

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.objectSelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

/**
 * Every field defaults to ApiField.EMPTY, so a response that carries only some of these keys still
 * builds an instance. Each JsonProperty must match the key the API sends.
 */
data class MeetingDate(
  @JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
  @JsonProperty("registration_start_time") private val apiRegistrationStartTime: ApiField<String> = ApiField.EMPTY,
  @JsonProperty("registration_end_time") private val apiRegistrationEndTime: ApiField<String> = ApiField.EMPTY,
  @JsonProperty("start_time") private val apiStartTime: ApiField<String> = ApiField.EMPTY,
  @JsonProperty("end_time") private val apiEndTime: ApiField<String> = ApiField.EMPTY,
  @JsonProperty("seats_limit") private val apiSeatsLimit: ApiField<Int> = ApiField.EMPTY,
  @JsonProperty("reserve_seats_limit") private val apiReserveSeatsLimit: ApiField<Int> = ApiField.EMPTY,
  @JsonProperty("accepted_participants_count") private val apiAcceptedParticipantsCount: ApiField<Int> = ApiField.EMPTY,
  @JsonProperty("waiting_participants_count") private val apiWaitingParticipantsCount: ApiField<Int> = ApiField.EMPTY,
  @JsonProperty("user_status") private val apiUserStatus: ApiField<Status> = ApiField.EMPTY,
  @JsonProperty("comment") private val apiComment: ApiField<LangDict> = ApiField.EMPTY,
  @JsonProperty("meeting") private val apiMeeting: ApiField<Meeting> = ApiField.EMPTY,
  @JsonProperty("room") private val apiRoom: ApiField<Room> = ApiField.EMPTY,
  @JsonProperty("can_i_sign_up") private val apiCanISignUp: ApiField<Boolean> = ApiField.EMPTY,
  @JsonProperty("can_i_sign_out") private val apiCanISignOut: ApiField<Boolean> = ApiField.EMPTY
) : Serializable {
  /**
   * Each property delegates to its private ApiField, so a read goes through ApiField's getValue.
   * The value type follows the type argument, so id is a String and seatsLimit is an Int. What a
   * read gives for a key the response lacked is up to ApiField.
   */
  val id by apiId
  val registrationStartTime by apiRegistrationStartTime
  val registrationEndTime by apiRegistrationEndTime
  val startTime by apiStartTime
  val endTime by apiEndTime
  val seatsLimit by apiSeatsLimit
  val reserveSeatsLimit by apiReserveSeatsLimit
  val acceptedParticipantsCount by apiAcceptedParticipantsCount
  val waitingParticipantsCount by apiWaitingParticipantsCount
  /**
   * userStatus is typed with Status from this package, not a raw string.
   */
  val userStatus by apiUserStatus
  val comment by apiComment
  val meeting by apiMeeting
  val room by apiRoom
  val canISignUp by apiCanISignUp
  val canISignOut by apiCanISignOut

  /**
   * Because Selector is the companion object, its selectors are reached as MeetingDate.id and the
   * like. A new API key needs a constructor parameter, a delegated property and a selector here,
   * all pointing at the same private field.
   */
  companion object Selector : Selectable<MeetingDate, Selector>() {
    val id = simpleSelector(MeetingDate::apiId)
    val registrationStartTime = simpleSelector(MeetingDate::apiRegistrationStartTime)
    val registrationEndTime = simpleSelector(MeetingDate::apiRegistrationEndTime)
    val startTime = simpleSelector(MeetingDate::apiStartTime)
    val endTime = simpleSelector(MeetingDate::apiEndTime)
    val seatsLimit = simpleSelector(MeetingDate::apiSeatsLimit)
    val reserveSeatsLimit = simpleSelector(MeetingDate::apiReserveSeatsLimit)
    val acceptedParticipantsCount = simpleSelector(MeetingDate::apiAcceptedParticipantsCount)
    val waitingParticipantsCount = simpleSelector(MeetingDate::apiWaitingParticipantsCount)
    val userStatus = simpleSelector(MeetingDate::apiUserStatus)
    val comment = simpleSelector(MeetingDate::apiComment)
    /**
     * meeting is itself a selectable object, so Meeting.Selector is passed along to let a
     * selection reach into Meeting's own fields.
     */
    val meeting = objectSelector(MeetingDate::apiMeeting, Meeting.Selector)
    /**
     * room goes through legacySelector, and no Room selector is passed in.
     */
    val room = legacySelector(MeetingDate::apiRoom)
    val canISignUp = simpleSelector(MeetingDate::apiCanISignUp)
    val canISignOut = simpleSelector(MeetingDate::apiCanISignOut)
  }
}
