/*
 * Pairs an optional title, user and card with a mutable stateOpen flag.
 */
package eid

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User

data class EidCard(val title: String? = null, val user: User? = null,
                   val card: Card? = null, var stateOpen: Boolean = false) : Serializable, EidRecord
{
    // The record is complete only when title, user and card are all non-null; stateOpen is
    // ignored.
    override fun isComplete() = listOf(title, user, card).all { it != null }
}
