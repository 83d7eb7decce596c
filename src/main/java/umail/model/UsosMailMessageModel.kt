/*
 * Message fields that are all optional or defaulted, so a no-argument call builds an empty
 * instance stamped now.
 */
package umail.model

import app.base.Timestamped
import app.listing.GenericListItem
import java.util.Date

/**
 * groups is List<Any>, so element types are not checked here.
 */
data class UsosMailMessageModel(
    val id: String? = null,
    val subject: String? = null,
    val content: String? = null,
    val lecturer: Boolean = false,
    val participants: Boolean = false,
    val groups: List<Any>? = null,
    val addressees: List<GenericListItem>? = null,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
