package pl.edu.velvaro.mobilny.entities.attendance

import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.ApiEnum

/**
 * Each annotation gives the API string that maps to its constant.
 */
enum class AttendanceListMode : ApiEnum<AttendanceListMode> {
    @w_2("intramural") INTRAMURAL,
    @w_2("remote") REMOTE,
    @w_2("hybrid") HYBRID
}
