/*
 * Wraps the user's document list with an update timestamp that starts at 0 and can be reassigned.
 */
package models

import app.base.Timestamped
import documents.DocumentItem
import java.io.Serializable

/**
 * The administrative documents of the user.
 */
class DocumentsModel(val documents: List<DocumentItem>) : Timestamped, Serializable {
    override var lastUpdateTimestampMs: Long = 0
}
