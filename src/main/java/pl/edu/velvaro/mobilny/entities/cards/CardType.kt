/*
 * Lists card kinds. Jackson uses safeValueOf as the creator, which maps exactly the lowercase
 * strings student, phd and staff and turns any other value, including other casings, into UNKNOWN.
 */
package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

enum class CardType {

    @JsonProperty("student")
    STUDENT,

    @JsonProperty("phd")
    PHD,

    @JsonProperty("staff")
    STAFF,

    UNKNOWN;

    companion object {

        @JsonCreator @JvmStatic
        fun safeValueOf(string: String): CardType {
            return when (string) {
                "student" -> STUDENT
                "phd" -> PHD
                "staff" -> STAFF
                else -> UNKNOWN
            }
        }
    }
}
