/*
 * Builds and posts one Android notification about a change to a student's test points or grade.
 * The constructor holds one request's node id, resource type and action. run fetches the test
 * node, then its points or grade, then the root's course name and the parent's name, joins them
 * into a label, picks a localized message, and posts it to a tests channel under a group summary.
 * Any exception along the way is swallowed by runCatching, so a failed fetch posts nothing.
 */
package app.notifications

import android.content.Context
import android.text.TextUtils
import app.config.UserModel
import util.getLangString
import pl.edu.velvaro.mobilny.notifications.createNotificationChannel
import pl.edu.velvaro.mobilny.notifications.showNotification
import pl.edu.velvaro.mobilny.notifications.showSummaryNotification
import pl.edu.velvaro.mobilny.usosapi.getStudentTestGrade
import pl.edu.velvaro.mobilny.usosapi.getStudentTestPoint
import pl.edu.velvaro.mobilny.usosapi.getTestsNode
import pl.poznan.ue.mobilny.R

class TestNotificationCoroutine(
    private val nodeId: String,
    private val resourceType: String,
    private val appContext: Context,
    private val requestAction: String
) {
    /**
     * Keys and values put into the notification's intent extras, which the receiving screen reads
     * to open the test.
     */
    companion object {
        private const val ACTION_EXTRA = "ACTION"
        private const val ACTION_NEW_TEST = "NEW_TEST"
        private const val TEST_OPEN_NODE_ID_EXTRA = "TEST_NODE_CURRENT"
        private const val TEST_ROOT_NODE_ID_EXTRA = "TEST_ROOT_NODE_ID"
    }

    suspend fun run() {
        runCatching {
            val testsNode = getTestsNode(
                nodeId = nodeId,
                fields = listOf("root_id", "parent_id", "name")
            )

            // Only the two known resource types yield a value. A missing points or grade value
            // gives null, which later forces the fallback message.
            val pointsGradeInfo = when (resourceType) {
                "crstests/user_point" -> {
                    val points = getStudentTestPoint(nodeId).points
                    points?.toString()
                }
                "crstests/user_grade" -> {
                    val grade = getStudentTestGrade(nodeId).gradeValue
                    grade?.symbol
                }
                else -> null
            }

            // The course name is looked up only when the node has a root id, and a null lookup
            // result leaves rootName null.
            val rootName = testsNode.rootId?.let { rootId ->
                getTestsNode(
                    nodeId = rootId,
                    fields = listOf("course_edition")
                )?.courseEdition?.courseName
            }

            // The parent is skipped when it is the root itself, so the course is not named twice;
            // for example, parentId equal to rootId gives parentName null.
            val parentName = testsNode.parentId?.takeIf { it != testsNode.rootId }?.let { parentId ->
                getTestsNode(
                    nodeId = parentId,
                    fields = listOf("name")
                )?.name
            }

            // Empty names become null so listOfNotNull drops them and no stray separator appears;
            // for example, name "Quiz 1", no parent, root "Math" gives "Quiz 1 - Math".
            val testAndFolderName = TextUtils.join(
                " - ",
                listOfNotNull(
                    getLangString(testsNode.name).ifEmpty { null },
                    getLangString(parentName).ifEmpty { null },
                    getLangString(rootName).ifEmpty { null }
                )
            )

            // Falls back to the generic text when info is null, when there is no current user, or
            // when the type and action pair is not matched. Create and update use gendered strings
            // with the value and label, while delete uses only the label.
            val message = pointsGradeInfo?.let { info ->
                UserModel.getCurrent()?.let { user ->
                    when (resourceType to requestAction) {
                        "crstests/user_point" to "create",
                        "crstests/user_point" to "update" -> {
                            appContext.getString(
                                if (user.isMale()) R.string.notify_tests_new_points_male
                                else R.string.notify_tests_new_points_female,
                                info,
                                testAndFolderName
                            )
                        }
                        "crstests/user_point" to "delete" -> {
                            appContext.getString(
                                R.string.notify_tests_delete_points,
                                testAndFolderName
                            )
                        }
                        "crstests/user_grade" to "create",
                        "crstests/user_grade" to "update" -> {
                            appContext.getString(
                                if (user.isMale()) R.string.notify_tests_new_grade_male
                                else R.string.notify_tests_new_grade_female,
                                info,
                                testAndFolderName
                            )
                        }
                        "crstests/user_grade" to "delete" -> {
                            appContext.getString(
                                R.string.notify_tests_delete_grade,
                                testAndFolderName
                            )
                        }
                        else -> {
                            appContext.getString(R.string.notify_tests_fallback)
                        }
                    }
                }
            } ?: appContext.getString(R.string.notify_tests_fallback)

            // The root id entry is dropped when it is null, so the map only carries present
            // values.
            val data = listOf(
                ACTION_EXTRA to ACTION_NEW_TEST,
                TEST_OPEN_NODE_ID_EXTRA to nodeId,
                TEST_ROOT_NODE_ID_EXTRA to testsNode.rootId
            ).filter { it.second != null }.toMap()

            // The channel is created before posting, and its id string must match the one passed
            // to showNotification.
            createNotificationChannel(
                R.string.tests_channel_name,
                R.string.tests_channel_description,
                appContext,
                "pl.edu.velvaro.mobilny.TESTS_CHANNEL"
            )

            showNotification(
                context = appContext,
                title = appContext.getString(R.string.notify_tests_fallback),
                notificationText = message,
                intentExtra = data,
                notificationChannel = "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
                notificationGroup = "pl.edu.velvaro.mobilny.TESTS"
            )

            // The summary uses the fixed id 1 and the same group key, so repeated runs update one
            // summary rather than adding new ones.
            showSummaryNotification(
                notificationId = 1,
                titleRes = R.string.notify_tests_fallback,
                context = appContext,
                channel = "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
                notificationGroup = "pl.edu.velvaro.mobilny.TESTS"
            )
        }
    }
}
