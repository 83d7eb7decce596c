/*
 * Loads everything the grade edit screen needs for one student in one report, identified by ids
 * from the arguments bundle. The student is fetched first. Then the report details and the
 * student's grades are requested concurrently through async, and both are joined to build a
 * GradeEditModel. Along the way the report's course unit is replaced by a fuller fetch. Its
 * classtypeId is also overwritten with a localized class type name, which the fragment shows as
 * the grade type.
 */
package pl.edu.velvaro.mobilny.protocols

import util.getLangString
import android.os.Bundle
import grade.GradeEditModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getExamrep
import pl.edu.velvaro.mobilny.usosapi.getStudentGrades
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

class GradeEditViewModel(arguments: Bundle) : UsosViewModel<GradeEditModel>(arguments) {
    /**
     * Both ids are mandatory: if either is missing, constructing the view model throws.
     */
    val protocolId = arguments.getString("PROTOCOL_ID")!!
    val studentId = arguments.getString("STUDENT_ID")!!

    override suspend fun loadModel(): GradeEditModel {
        val student = getUsersInfo(listOf(studentId), listOf("id", "first_name", "last_name", "titles", "photo_urls[100x100]", "sex", "staff_status", "employment_positions")).run { // get student
            // Loading fails with IllegalArgumentException if the response has no entry for the
            // requested student.
            requireNotNull(this[studentId])
        }
        val examrep = async {
            getExamrep(protocolId, listOf("grade_type[values[order_key|symbol|passes]]", "sessions[number|status|description|deadline|is_open]", "description", "course_edition[term|course[id|name]]", "is_general_report", "course_unit[id]")).apply {
                if (courseUnit?.id != null) {
                    // Only the first returned unit is used. If none comes back, the partial unit
                    // from the report stays.
                    getCourseUnit(listOfNotNull(courseUnit?.id)).entries.firstOrNull()?.value?.let { courseUnit = it } // get course unit
                }

                courseUnit?.classtypeId?.let { classtypeId ->
                    getClasstypesIndex()[classtypeId]?.name?.let {
                        // From here on classtypeId holds a display name, not an id.
                        courseUnit?.classtypeId = it.getLangString() // get classtype name
                    }
                }
            }
        }
        val grades = async {
            getStudentGrades(protocolId, studentId, listOf("grade_value", "comment", "private_comment", "grader[first_name|last_name]", "last_updated", "is_editable", "why_cannot_edit", "examrep_session[number|status|description|deadline|is_open]")).map { grade ->
                grade.apply {
                    // Each grade is linked back to this student and report, since the grades
                    // request does not ask for those fields.
                    user = User(studentId)
                    session?.grade = Grade(examReport = ExamReport(protocolId))
                    // The session view reads the report id of the grade it saves from the session.
                    session?.examrepId = protocolId
                }
            }
        }.await()
        val possibleGrades = examrep.await().run {
            // Grade values are sorted ascending by orderKey. A missing grade type or value list
            // becomes an empty list.
            gradeType?.values?.sortedWith(compareBy { it.orderKey }) // get grade values
        }.orEmpty()
        return GradeEditModel(student, grades, possibleGrades, examrep.await())
    }

    override val isCacheEnabled = false
}
