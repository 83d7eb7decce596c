/*
 * Pairs a document's mail address and date with an update timestamp that starts at 0.
 */
package documents

import app.base.Timestamped

/**
 * Where and when the access code of a document was sent.
 */
class AdministrativeDocumentModel(val email: String?, val date: String?) : Timestamped {
    override var lastUpdateTimestampMs: Long = 0
}
