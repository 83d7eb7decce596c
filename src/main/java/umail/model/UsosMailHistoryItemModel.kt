/*
 * One history entry with an id, a string date, a subject and a status.
 */
package umail.model

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus
import java.util.Date

/**
 * The timestamp defaults to the current time at construction.
 */
data class UsosMailHistoryItemModel(
    val id: String,
    val date: String,
    val subject: String,
    val status: UmailStatus,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
