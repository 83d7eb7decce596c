/*
 * Loads the user's attendance lists, the course units they reference and a map of class type
 * names. The class type index is fetched concurrently, while the lists and units are requested one
 * after the other.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import attendance.ui.UserAttendanceListsModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import util.filterNotNullValues
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.userAttendanceLists

class UserAttendanceListsViewModel(arguments: Bundle) :
    UsosViewModel<UserAttendanceListsModel>(arguments) {
    override suspend fun loadModel(): UserAttendanceListsModel {
        val classTypes = async {
            // Drops class types whose name is null.
            filterNotNullValues(getClasstypesIndex().mapValues { it.value.name })
        }

        val lists = userAttendanceLists()
        // Requests each referenced unit id once, skipping null ids, and asks for course id and
        // name as extra fields.
        val courseUnits = getCourseUnit(
            lists.mapNotNull { it.courseUnit.id }.distinct(),
            extraFields = listOf("course_id", "course_name")
        )

        return UserAttendanceListsModel(lists, courseUnits, classTypes.await())
    }
}
