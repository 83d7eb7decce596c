/*
 * Helpers that gather distinct IDs from nullable entity collections, treating a null collection as
 * empty and dropping null IDs in most of them, plus a lookup from grade status codes to localized
 * labels.
 */
package app.util

import android.content.Context
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.poznan.ue.mobilny.R

fun List<HasBuildingId>?.distinctBuildingIds(): List<String> =
    (this ?: emptyList())
        .mapNotNull { it.buildingId }
        .distinct()

fun List<Timetable>?.distinctUnitIds() =
    (this ?: emptyList())
        .mapNotNull { it.unitId }
        .distinct()

/**
 * Joins each timetable's lecturer and related user IDs, then flattens and dedupes across all
 * timetables; null elements inside those lists are kept.
 */
fun List<Timetable>?.collectLecturerAndRelatedUserIds() =
    (this ?: emptyList())
        .map {
            (it.lecturersIds ?: emptyList()) + (it.relatedUserIds ?: emptyList())
        }
        .flatten()
        .distinct()

fun collectCourseStaffIds(courseEdition: CourseEdition) =
    ((courseEdition.coordinators ?: emptyList()).mapNotNull { it.id } union (courseEdition.lecturers ?: emptyList()).mapNotNull { it.id }).toList()

fun Map<*, Programme>?.collectFacultyIds() =
    (this ?: emptyMap<Any?, Programme>())
        .values
        .map {
            // faculty itself may be null, hence the it?.id below; the HashSet result keeps no
            // order.
            listOf(it.faculty) + (it.allFaculties ?: emptyList())
        }
        .flatten()
        .mapNotNull { it?.id }
        .toHashSet()

fun List<StudentProgramme>?.collectProgrammeIds() =
    (this ?: emptyList())
        .mapNotNull { it.programme }
        .mapNotNull { it.id }
        .toHashSet()

/**
 * A null context, null status or unknown code returns null.
 */
fun getGradeStatusLabel(context: Context?, status: String?): String? {
    return when (status) {
        "archived" -> context?.getString(R.string.fragment_grades_status_x)
        "active" -> context?.getString(R.string.fragment_grades_status_active)
        "confirmed_by_administration" -> context?.getString(R.string.fragment_grades_status_ztd)
        "expired" -> context?.getString(R.string.fragment_grades_status_pt)
        "confirmed_by_teacher" -> context?.getString(R.string.fragment_grades_status_ztn)
        "active_web_only" -> context?.getString(R.string.fragment_grades_status_active_web_only)
        else -> null
    }
}
