/*
 * Builds the history model from the user's messages whose status is sent, pending or error. Each
 * message is reduced to its id, date, subject and status, in the order they are returned.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import umail.model.UsosMailHistoryItemModel
import umail.model.UsosMailHistoryModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus
import pl.edu.velvaro.mobilny.usosapi.getUserMessages

class UsosMailHistoryViewModel(arguments: Bundle) : UsosViewModel<UsosMailHistoryModel>(arguments) {
    override suspend fun loadModel() = UsosMailHistoryModel(
        getUserMessages(
            listOf(
                UmailStatus.SENT,
                UmailStatus.PENDING,
                UmailStatus.ERROR
            )
        ).map { UsosMailHistoryItemModel(it.id, it.date, it.subject, it.status) }
    )
}
