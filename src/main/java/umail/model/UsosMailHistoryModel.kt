/*
 * Wraps history items with a timestamp that defaults to now.
 */
package umail.model

import app.base.Timestamped
import java.util.Date

data class UsosMailHistoryModel(
    val umails: List<UsosMailHistoryItemModel>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
