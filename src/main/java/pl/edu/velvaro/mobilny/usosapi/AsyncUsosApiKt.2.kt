@file:JvmName("AsyncUsosApiKt")

package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition

/**
 * Retrieves case categories with their e-mail addresses in the given language.
 */
suspend fun getCasesCategories(lang: String): List<CaseCategoryEmail> {
    @Suppress("NAME_SHADOWING")
    val compiledSelector = CaseCategoryEmail.Selector.run {
        (id + email + emailDescription + isActive + faculty("id")).plus(
            caseCategory.run { compile(selectable.run { id + name + description }) }
        )
    }

    // The selector is passed alongside the params, so the requested fields come from the compiled
    // selector rather than a "fields" entry.
    return asyncApiCall(CasesCategoriesTransform, mapOf("lang" to lang), compiledSelector)
}

// Causes of the chain, starting with the direct cause.
private val Throwable.causeList: List<Throwable>
    get() {
        val res = mutableListOf<Throwable>()
        var current = this

        // Walks until a throwable has no cause, so a cause chain that loops back on itself would
        // never end; an exception with no cause yields an empty list.
        while (current.cause != null) {
            current.cause!!.let {
                res.add(it)
                current = it
            }
        }

        return res
    }

suspend fun getClasstypesIndex(): Map<String, Classtype> {
    return asyncApiCall(GetClasstypesIndexRef, mapOf())
}

suspend fun getCourse(courseId: String, fields: List<String>): Course {
    val params = mapOf(
            "course_id" to courseId,
            "fields" to fields.joinToString("|")
    )
    return asyncApiCall(GetCourseRef, params)
}

suspend fun getCourseEdition(courseId: String, termId: String): CourseEdition {
    return asyncApiCall(
            GetCourseEditionRef, hashMapOf(
            "course_id" to courseId,
            "term_id" to termId,
            "fields" to "coordinators|lecturers"
    ))
}

suspend fun getCourseMeetings(courseId: String): List<Meeting> {
    @Suppress("NAME_SHADOWING")
    val compiledSelector = Meeting.Selector.run {
        (id + name + comment + faculty("id", "name") + open + canIAttend + state + substantiationChoiceMode + soonestDatetime + lecturer(
                "id", "first_name", "last_name"
        ))
    }

    return asyncApiCall(CourseMeetingsTransform, mapOf("course_id" to courseId), compiledSelector)
}


suspend fun getCourseRegistrationRounds(registrationID: String): List<RegistrationRound> {
    return asyncApiCall(
            CourseRegistrationRoundsCall, mapOf(
            "registration_id" to registrationID,
            "fields" to ("end_date|registration_mode|start_date|" + "name|id|status|selection_limit")
    ))
}

suspend fun getCourseTimetable(
        courseId: String,
        termId: String,
        startDate: String? = null,
        days: Int = 7
): List<TimetableCourseEdition> {
    return asyncApiCall(
            CourseTimetableCall, hashMapOf(
            "course_id" to courseId,
            "term_id" to termId,
            *(startDate?.run { arrayOf("start" to startDate) } ?: emptyArray()),
            "days" to days.toString(),
            "fields" to ("start_time|end_time|building_name|" + "room_number|building_id|classtype_name|" + "group_number|classtype_id|unit_id")
    ))
}

suspend fun getCourseUnit(unitIds: Iterable<String>, extraFields: List<String> = emptyList()): Map<String, CourseUnit> {
    return asyncApiCall(
            GetCoursesUnitsRef, hashMapOf(
            "unit_ids" to TextUtils.join("|", unitIds),
            "fields" to (listOf("id", "term_id", "classtype_id") + extraFields).joinToString("|")
    ))
}

suspend fun getCoursesCart(): List<CourseRegistrationDetails> {
    return asyncApiCall(
            GetCoursesCartRef, mapOf(
            "fields" to listOf(
            "course", "term[id]", "user_registration_status", "links" + "[programme[id|name]|stage[id|name]]", "choice_number", "registration_status", "is_registration_valid", "active_registration_round_id", "registrations_count", "limits"
    ).joinToString("|")
    ))
}

suspend fun getCoursesWithMeetings(): List<CourseUnit> {
    return asyncApiCall(GetMeetingsCoursesRef, mapOf("fields" to "id|course_id|course_name|term_id|classtype_id"))
}

suspend fun getCustomGroup(customGroupId: String): CustomGroup {
    @Suppress("NAME_SHADOWING")
    val compiledSelector = CustomGroup.Selector.run {
        (id + name + customGroups.run {
            compile(selectable.run { id + name })
        } + primaryGroups.run {
            compile(selectable.run { id + name })
        } + users("id", "first_name", "last_name") + emails)
    }

    return asyncApiCall(GetCustomGroupsUserReference, mapOf("custom_group_id" to customGroupId), compiledSelector)
}

suspend fun getCustomUserGroups(): List<CustomGroup> {
    @Suppress("NAME_SHADOWING")
    val compiledSelector = CustomGroup.Selector.run {
        (id + name)
    }

    // The explicit type arguments give the empty map its String-to-String type, since there are no
    // entries to infer it from.
    return asyncApiCall(GetCommonUserGroupsReference, mapOf<String, String>(), compiledSelector)
}
