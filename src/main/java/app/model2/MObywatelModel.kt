package app.model2

import app.base.Timestamped
import java.io.Serializable

/**
 * Timestamped flag model; mcardsSupport defaults to false and the timestamp comes from System.currentTimeMillis()
 * when not given.
 */
data class MObywatelModel(
    val mcardsSupport: Boolean = false,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
