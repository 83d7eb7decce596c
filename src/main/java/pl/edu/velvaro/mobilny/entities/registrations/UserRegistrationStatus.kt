/*
 * Models a user's registration status for a course as an enum that Jackson reads from lowercase
 * JSON values, and turns any status into a pair of string resources, one for male and one for
 * female wording. Code that holds a possibly null status calls the getValue extension and gets a
 * GenderedStringRes back. A null receiver is handled as its own case, so callers never need to
 * check for null first.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import app.util.GenderedStringRes
import com.fasterxml.jackson.annotation.JsonProperty
import pl.poznan.ue.mobilny.R

/**
 * Represents the current status of student in current course
 */
enum class UserRegistrationStatus {
    /**
     * The JsonProperty strings are the wire values, so renaming an enum constant is safe but changing
     * one of these strings breaks parsing of that status.
     */
    @JsonProperty("accepted") ACCEPTED,
    @JsonProperty("ask") ASK,
    @JsonProperty("refused_permanently") REFUSED_PERMANENTLY,
    @JsonProperty("refused") REFUSED,
    @JsonProperty("cancelled") CANCELLED,
    @JsonProperty("cancelled_ask") CANCELLED_ASK,
    @JsonProperty("invalid") INVALID,
    /**
     * The semicolon is required because the enum has a body after its constants, here the
     * companion object.
     */
    @JsonProperty("not_concerning") NOT_CONCERNING;

    /**
     * Because the extension is declared inside the companion object, callers outside this enum
     * must import UserRegistrationStatus.Companion.getValue to use it.
     */
    companion object {
        /**
         * The when is used as an expression, so it must cover null and all eight constants; adding
         * a new constant is a compile error until it gets a branch here.
         */
        fun UserRegistrationStatus?.getValue(): GenderedStringRes {
            return when (this) {
                // A status that is null gets its own wording instead of falling back to one of the
                // real statuses.
                null                      -> GenderedStringRes(R.string.register_for_courses_user_status_null_male, R.string.register_for_courses_user_status_null_female)
                ACCEPTED                -> GenderedStringRes(R.string.register_for_courses_user_status_accepted_male, R.string.register_for_courses_user_status_accepted_female)
                ASK                     -> GenderedStringRes(R.string.register_for_courses_user_status_ask_male, R.string.register_for_courses_user_status_ask_female)
                // REFUSED_PERMANENTLY, REFUSED and INVALID pass the same resource twice, so their
                // text is the same for both genders.
                REFUSED_PERMANENTLY     -> GenderedStringRes(R.string.register_for_courses_user_status_refused_permanently, R.string.register_for_courses_user_status_refused_permanently)
                REFUSED                 -> GenderedStringRes(R.string.register_for_courses_user_status_refused, R.string.register_for_courses_user_status_refused)
                CANCELLED               -> GenderedStringRes(R.string.register_for_courses_user_status_cancelled_male, R.string.register_for_courses_user_status_cancelled_female)
                CANCELLED_ASK           -> GenderedStringRes(R.string.register_for_courses_user_status_cancelled_ask_male, R.string.register_for_courses_user_status_cancelled_ask_female)
                INVALID                 -> GenderedStringRes(R.string.register_for_courses_user_status_invalid, R.string.register_for_courses_user_status_invalid)
                NOT_CONCERNING          -> GenderedStringRes(R.string.register_for_courses_user_status_not_concerning_male, R.string.register_for_courses_user_status_not_concerning_female)
            }
        }
    }
}
