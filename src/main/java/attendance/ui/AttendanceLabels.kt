/*
 * Maps each attendance mode to string resources keyed by gender, so the UI can show the label that
 * agrees with a student's gender. A lookup takes two steps: mode first, then gender.
 */
package attendance.ui

import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.poznan.ue.mobilny.R

object AttendanceLabels {
    /**
     * Both levels are read-only maps, so any mode or gender without an entry gives null on lookup,
     * for example modeLabels[AttendanceMode.REMOTE]?.get(gender). Callers must handle a missing
     * label.
     */
    val modeLabels = mapOf(
            AttendanceMode.INTRAMURAL to mapOf(
                    UserModel.Factory.Gender.MALE to R.string.attendance_intramural_male,
                    UserModel.Factory.Gender.FEMALE to R.string.attendance_intramural_female
            ),
            AttendanceMode.REMOTE to mapOf(
                    UserModel.Factory.Gender.MALE to R.string.attendance_remote_male,
                    UserModel.Factory.Gender.FEMALE to R.string.attendance_remote_female
            ),
            AttendanceMode.JUSTIFIED_ABSENCE to mapOf(
                    UserModel.Factory.Gender.MALE to R.string.attendance_justified_male,
                    UserModel.Factory.Gender.FEMALE to R.string.attendance_justified_female
            ),
            AttendanceMode.ABSENCE to mapOf(
                    UserModel.Factory.Gender.MALE to R.string.attendance_absent_male,
                    UserModel.Factory.Gender.FEMALE to R.string.attendance_absent_female
            ),
            AttendanceMode.PRESENCE to mapOf(
                    UserModel.Factory.Gender.MALE to R.string.attendance_present_male,
                    UserModel.Factory.Gender.FEMALE to R.string.attendance_present_female
            )
    )
}
