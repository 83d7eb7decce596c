package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.ApiEnum

/**
 * The first two values match AttendanceListMode; the other three record per-student presence or
 * absence.
 */
enum class AttendanceMode : ApiEnum<AttendanceMode> {
    @w_2("intramural") INTRAMURAL,
    @w_2("remote") REMOTE,
    @w_2("justified_absence") JUSTIFIED_ABSENCE,
    @w_2("absence") ABSENCE,
    @w_2("presence") PRESENCE
}
