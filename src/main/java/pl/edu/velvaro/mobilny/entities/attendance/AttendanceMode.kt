/*
 * Lists a student's attendance outcome, from presence and remote attendance to justified or plain
 * absence; Jackson maps each lowercase JSON string to its constant.
 */
package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiEnum

enum class AttendanceMode : ApiEnum<AttendanceMode> {
    @JsonProperty("intramural") INTRAMURAL,
    @JsonProperty("remote") REMOTE,
    @JsonProperty("justified_absence") JUSTIFIED_ABSENCE,
    @JsonProperty("absence") ABSENCE,
    @JsonProperty("presence") PRESENCE
}
