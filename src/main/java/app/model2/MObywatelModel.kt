package app.model2

import app.base.Timestamped
import java.io.Serializable
import kotlinx.coroutines.a_2

/**
 * Timestamped flag model; mcardsSupport defaults to false and the timestamp comes from a_2.a()
 * when not given.
 */
data class MObywatelModel(
    val mcardsSupport: Boolean = false,
    override var lastUpdateTimestampMs: Long = a_2.a()
) : Serializable, Timestamped
