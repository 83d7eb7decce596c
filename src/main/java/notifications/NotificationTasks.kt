/*
 * Launches grade and test notification work in the service's lifecycle scope, so the caller never
 * waits and the work is cancelled when the service is destroyed.
 */
package notifications

import androidx.lifecycle.lifecycleScope
import app.notifications.GradeNotificationTask
import app.notifications.TestNotificationCoroutine
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.notifications.MessagingService

/**
 * Fetches the changed grade and notifies about it, in the service's scope.
 */
fun showGradeNotification(service: MessagingService, examId: String, sessionNo: String, status: String) {
    service.lifecycleScope.launch {
        // The task takes status before examId and sessionNo, unlike this function's parameter
        // order.
        GradeNotificationTask(service, status, examId, sessionNo).run()
    }
}

/**
 * Fetches the changed test node and notifies about it, in the service's scope.
 */
fun showTestNotification(service: MessagingService, eventType: String, nodeId: String, status: String) {
    service.lifecycleScope.launch {
        // Here nodeId comes first and the service third.
        TestNotificationCoroutine(nodeId, eventType, service, status).run()
    }
}
