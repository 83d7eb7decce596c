/*
 * Descending comparator of cards by expiration date.
 */
package pl.edu.velvaro.mobilny.eID

import pl.edu.velvaro.mobilny.entities.cards.Card

/**
 * Orders cards by expiration date, latest first, so the first card of each type is the one valid
 * longest. The dates are ISO strings, which sort as text.
 */
class UserCardComparator : Comparator<Card> {
    /**
     * Swapped operands reverse the string order; equal dates compare as 0.
     */
    override fun compare(card1: Card, card2: Card): Int =
        card2.expirationDate.compareTo(card1.expirationDate)
}
