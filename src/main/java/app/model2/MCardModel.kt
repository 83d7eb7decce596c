/*
 * Pairs an optional card with its MCard and a timestamp that defaults to creation time,
 * serializable as one object.
 */
package app.model2

import app.base.Timestamped
import java.io.Serializable
import java.util.Date
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCard

data class MCardModel(
    val card: Card?,
    val mcard: MCard,
    override var lastUpdateTimestampMs: Long = Date().time
) : Serializable, Timestamped
