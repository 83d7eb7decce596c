/*
 * Loads the data for editing one exam report session, identified by the EXAMREP_ID and SESSION_NO
 * arguments. loadModel starts three concurrent jobs: the session with all its grades, the exam
 * report followed by its full course unit, and the class type index. It waits for all three before
 * building SessionGradesEditModel. Optional API fields are requested only when FeaturesChecker
 * reports them available.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import grade.SessionGradesEditModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getExamrep
import pl.edu.velvaro.mobilny.usosapi.getSession

class EditGradesViewModel(arguments: Bundle) : UsosViewModel<SessionGradesEditModel>(
        arguments
) {
    /**
     * Both arguments are required, and a missing one throws a NullPointerException when the view
     * model is built.
     */
    private val examRepId = arguments.getString("EXAMREP_ID")!!

    private val sessionNo = arguments.getString("SESSION_NO")!!

    override val isCacheEnabled = false

    override suspend fun loadModel(): SessionGradesEditModel {
        val sessionModel =
                async {
                    // These names are joined with "|" inside the all_grades selector, for example
                    // all_grades[grade_value|comment|…], and the acquisition date is added only if
                    // supported.
                    val fields = listOf(
                            "grade_value",
                            "comment",
                            "private_comment",
                            "user",
                            "grader",
                            "last_updated",
                            "is_editable", "why_cannot_edit"
                    ) + FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Protocol.AcquisitionDate)
                    getSession(
                            examRepId,
                            sessionNo,
                            listOf(
                                    "all_grades[${fields.joinToString("|")}]",
                                    "is_open", "status", "deadline", "number", "examrep_id",
                                    "description"
                            ) + FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Protocol.AcquisitionDateRequired)
                    )
                }
        val examRepModel =
                async {
                    getExamrep(examRepId, listOf(
                            "grade_type[values[order_key|symbol|passes]]",
                            "description", "course_edition[term|course[id|name]]",
                            "is_general_report", "course_unit[id]"
                    )).also { examrep ->
                        // replace the bare course unit with its full data
                        if (examrep.courseUnit?.id != null) {
                            // This request waits for the exam report because the unit id comes
                            // from it. The first returned unit replaces the bare one, and an empty
                            // result keeps the bare unit.
                            getCourseUnit(listOfNotNull(examrep.courseUnit?.id)).entries.firstOrNull()?.value?.let { courseUnit ->
                                examrep.courseUnit = courseUnit
                            }
                        }
                    }
                }
        val classtypesDeferred = async {
            getClasstypesIndex()
        }
        // The session is awaited twice, and both awaits yield the same result. Grades come from
        // it, with a null grade list treated as empty.
        return SessionGradesEditModel(
                sessionModel.await(),
                sessionModel.await().allGrades ?: emptyList(),
                examRepModel.await(),
                classtypesDeferred.await()
        )
    }
}
