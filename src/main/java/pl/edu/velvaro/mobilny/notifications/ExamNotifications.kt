/*
 * Fetches an exam's course and grade through the API helpers, turning any thrown error into null
 * instead of failing. It also builds the notification text for a grade. It spreads a new grade
 * through the app in three ways: a local "NEW_GRADE" broadcast, refresh flags in CacheStorage, and
 * an in-place patch of the cached exam report.
 */
package pl.edu.velvaro.mobilny.notifications

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import util.getLangString
import app.base.CacheStorage
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.usosapi.getExam
import pl.edu.velvaro.mobilny.usosapi.getGrade
import pl.poznan.ue.mobilny.R
import grades.ExamReportCache

/**
 * Pobierz przedmiot egzaminu, ale w razie błędu nie rzucaj wyjątku
 */
suspend fun fetchCourse(examId: String): Course? = try {
    getExam(examId, listOf("course")).course
} catch (e: Throwable) {
    null
}

/**
 * Pobierz powiązaną ocenę, ale w razie błędu nie rzucaj wyjątku
 */
suspend fun fetchGrade(examId: String, examSession: String): Grade? {
    // The fields are joined with "|" into one selector, for example
    // "value_symbol|date_modified|...|course_edition[course_id|course_name]", where the nested
    // pipe stays inside its brackets.
    val fields = listOf("value_symbol",
            "date_modified",
            "counts_into_average",
            "modification_author",
            "comment",
            "passes",
            "course_edition[course_id|course_name]")
    return try {
        getGrade(examId, examSession, TextUtils.join("|", fields))
    } catch (e: Throwable) {
        null
    }
}

/**
 * Zbuduj sensowną wiadomość o nowej ocenie
 */
fun buildGradeMessage(resources: Resources, grade: Grade?, operation: String, gradeIsMale: Boolean): String {
    // A null grade, for example after fetchGrade caught an error, gives the generic fallback text.
    if (grade == null) {
        return resources.getString(R.string.notify_grade_fallback)
    }

    val gradeValue = grade.valueSymbol
    val courseName = getLangString(grade.courseEdition?.courseName)
    // "create" picks the male or female wording by gradeIsMale, "update" has one wording, and any
    // other operation string falls back to the generic text.
    return when (operation) {
        "create" -> {
            if (gradeIsMale) {
                resources.getString(R.string.notify_grade_new_male, gradeValue, courseName)
            } else {
                resources.getString(R.string.notify_grade_new_female, gradeValue, courseName)
            }
        }
        "update" -> {
            resources.getString(R.string.notify_grade_update, gradeValue, courseName)
        }
        else -> {
            resources.getString(R.string.notify_grade_fallback)
        }
    }
}

/**
 * Wyślij lokalny broadcast o otrzymaniu nowej oceny
 */
fun broadcastGradeUpdate(context: Context, examId: String, sessionNumber: String) {
    // Receivers get the action "NEW_GRADE" with string extras EXAM_ID and SESSION_NO.
    LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent("NEW_GRADE").apply {
                putExtra("ACTION", "NEW_GRADE")
                putExtra("EXAM_ID", examId)
                putExtra("SESSION_NO", sessionNumber)
            }
    )
    // Both refresh flags are stored whether or not any receiver handled the broadcast.
    CacheStorage.writeByKey(CacheStorage.CacheKey.REFRESH_DASHBOARD, true)
    CacheStorage.writeByKey(CacheStorage.CacheKey.REFRESH_GRADES, true)
}

/**
 * Zaktualizuj ocenę sesji egzaminu w cache
 */
fun updateSessionGrade(examId: String, sessionIdx: Int, newGrade: Grade?) {
    // With no cached report there is nothing to patch, so nothing is written.
    val cached = CacheStorage.readFile(ExamReportCache.CACHE_KEY) as ExamReportCache?
            ?: return

    // The report's grades are a map of maps of collections, flattened twice into one list of exam
    // entries. The first entry whose id matches is taken, then its session whose number equals
    // sessionIdx.
    val sessionObj = cached.grades.values.map { it.values }.flatten().flatten()
            .find { it.id == examId }
            ?.sessionsList
            ?.find { it.number == sessionIdx }
    if (sessionObj != null) {
        sessionObj.grade = newGrade
    }

    // The whole report is written back even when no session matched and nothing changed.
    CacheStorage.writeFile(cached, ExamReportCache.CACHE_KEY)
}
