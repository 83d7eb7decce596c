/*
 * Lists the modes an attendance list can take; Jackson reads and writes each constant as its
 * lowercase JSON string.
 */
package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiEnum

enum class AttendanceListMode : ApiEnum<AttendanceListMode> {
    @JsonProperty("intramural") INTRAMURAL,
    @JsonProperty("remote") REMOTE,
    @JsonProperty("hybrid") HYBRID
}
