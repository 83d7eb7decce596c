/*
 * Holds a user with their list of cards, stamped with a last-update time.
 */
package eid

import app.base.Timestamped

import java.io.Serializable
import java.util.Date

import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * The timestamp defaults to epoch milliseconds at construction and can be reassigned later.
 */
data class PelleBexModel(val user: User,
                      val cards: List<Card>,
                      override var lastUpdateTimestampMs: Long = Date().time): Serializable, Timestamped
