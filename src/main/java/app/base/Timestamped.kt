/*
 * Marks serializable data that records when it was last refreshed, in milliseconds.
 */
package app.base

import java.io.Serializable

interface Timestamped : Serializable {
    var lastUpdateTimestampMs: Long
}
