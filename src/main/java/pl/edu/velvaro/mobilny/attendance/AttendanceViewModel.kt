/*
 * Loads one attendance list and splits its entries into two parts: students who already have a
 * mode, grouped by that mode, and students with no mode, numbered in order. Entries are sorted by
 * last name, then first name, using a collator for the app's language, so the order follows that
 * language's alphabet rules. postAttendance sends one change in a coroutine and reports the
 * outcome through backgroundResults or fatalError.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.base.AppLanguage
import app.config.UserModel
import java.text.Collator
import java.util.Date
import java.util.Locale
import attendance.ui.request
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.usosapi.getAttendance

class AttendanceViewModel(arguments: Bundle) : UsosViewModel<AttendanceListModel>(arguments) {
    /**
     * If the bundle has no "list" entry, requireNotNull throws IllegalArgumentException before the
     * cast is reached.
     */
    val attendanceList = requireNotNull(arguments.getSerializable("list")) as AttendanceList

    override suspend fun loadModel(): AttendanceListModel {
        val collator = Collator.getInstance(Locale(AppLanguage.getLanguageCode()))
        val attendance = getAttendance(attendanceList.id)
                .sortedWith(compareBy<Attendance>(
                        { collator.getCollationKey(it.student.lastName) },
                        { collator.getCollationKey(it.student.firstName) }))

        val (withAttendanceMode, withoutAttendanceMode) = attendance.partition { it.attendanceMode != null }

        return AttendanceListModel(attendanceList,
                withAttendanceMode.groupBy { it.attendanceMode!! }.mapValues {
                    it.value.map { UserModel.Factory.create(it.student) }
                },
                withoutAttendanceMode.mapIndexed { index, it ->
                    (index + 1) to UserModel.Factory.create(it.student)
                }.toMap(),
                Date().time)
    }

    /**
     * Posts the student's new mode; the answer goes to backgroundResults, a failure to fatalError.
     */
    fun postAttendance(student: UserModel, mode: AttendanceMode) {
        launch {
            try {
                request(student, mode)
                backgroundResults.postValue(mode)
            } catch (e: Exception) {
                fatalError.postValue(e)
            }
        }
    }
}
