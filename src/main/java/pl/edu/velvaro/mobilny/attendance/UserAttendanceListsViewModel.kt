package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import attendance.ui.UserAttendanceListsModel
import util.wrap
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.userAttendanceLists

class UserAttendanceListsViewModel(arguments: Bundle) :
    UsosViewModel<UserAttendanceListsModel>(arguments) {
    override fun isLoadingEnabled() = true

    override suspend fun load(): UserAttendanceListsModel {
        // The class type index is fetched in parallel with the lists and the course units, and is
        // only awaited when the model is built.
        val classTypes = async {
            getClasstypesIndex().mapValues { it.value.name }.wrap()
        }

        val lists = userAttendanceLists()
        // Lists without a course unit id are skipped, and duplicate ids are removed, so each unit
        // is asked for once.
        val courseUnits = getCourseUnit(
            lists.mapNotNull { it.courseUnit.id }.distinct(),
            fields = listOf("course_id", "course_name")
        )

        return UserAttendanceListsModel(lists, courseUnits, classTypes.await())
    }
}
