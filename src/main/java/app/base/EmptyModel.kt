/*
 * A Timestamped model with no data, whose timestamp defaults to 0.
 */
package app.base

data class EmptyModel(override var lastUpdateTimestampMs: Long = 0L) : Timestamped
