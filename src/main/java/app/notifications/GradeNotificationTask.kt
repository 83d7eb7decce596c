/*
 * Turns a grade event of an exam session into a grouped notification for the current user. For
 * "create" and "update", run fetches the grade and stores it on the session. For "delete", it
 * fetches the course and clears the stored grade. It then ensures the channel exists and posts the
 * notification, a group summary and a broadcast, in that order.
 */
package app.notifications

import android.content.Context
import app.config.UserModel
import util.getLangString
import pl.edu.velvaro.mobilny.notifications.broadcastGradeUpdate
import pl.edu.velvaro.mobilny.notifications.buildGradeMessage
import pl.edu.velvaro.mobilny.notifications.createNotificationChannel
import pl.edu.velvaro.mobilny.notifications.fetchCourse
import pl.edu.velvaro.mobilny.notifications.fetchGrade
import pl.edu.velvaro.mobilny.notifications.showNotification
import pl.edu.velvaro.mobilny.notifications.showSummaryNotification
import pl.edu.velvaro.mobilny.notifications.updateSessionGrade
import pl.poznan.ue.mobilny.R

// Shows a notification about a created, updated or deleted grade of an exam session.
class GradeNotificationTask(
    private val context: Context,
    private val action: String,
    private val examId: String,
    private val sessionNo: String
) {
    suspend fun run() {
        // Without a current user, nothing is fetched, stored or shown.
        val user = UserModel.Factory.getCurrent() ?: return
        val ctx: Context = context
        val title = ctx.getString(R.string.notify_grade_fallback)
        // Any other action gives an empty message, but the notification is still posted.
        val message = when (action) {
            "create", "update" -> {
                val grade = fetchGrade(examId, sessionNo)
                // sessionNo must parse as an integer, or toInt throws before anything is shown.
                updateSessionGrade(examId, sessionNo.toInt(), grade)
                val res = ctx.resources
                buildGradeMessage(res, grade, action, user.isMale())
            }
            "delete" -> {
                val course = fetchCourse(examId)
                updateSessionGrade(examId, sessionNo.toInt(), null)
                val res = ctx.resources
                res.getString(R.string.notify_grade_delete, getLangString(course?.name))
            }
            else -> ""
        }
        val channelId = "pl.edu.velvaro.mobilny.GRADES_CHANNEL"
        val groupKey = "pl.edu.velvaro.mobilny.GRADES"
        // The channel is created before posting so the notification has somewhere to go.
        createNotificationChannel(R.string.grades_channel_name, R.string.grades_channel_description, ctx, channelId)
        showNotification(
            ctx,
            title,
            message,
            mapOf("ACTION" to "NEW_GRADE", "EXAM_ID" to examId, "SESSION_NO" to sessionNo),
            channelId,
            groupKey
        )
        // The summary uses the same channel and group key, so grade notifications stack under it.
        showSummaryNotification(0, R.string.notify_grade_fallback, ctx, channelId, groupKey)
        // A failing broadcast is swallowed, so it cannot escape run after the notification is
        // already shown.
        runCatching {
            broadcastGradeUpdate(ctx, examId, sessionNo)
        }
    }
}
