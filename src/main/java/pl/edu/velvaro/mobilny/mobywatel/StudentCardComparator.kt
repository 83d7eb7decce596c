/*
 * Sorts a student's cards by expiration date so that callers can take the last card as the one
 * valid longest.
 */
package pl.edu.velvaro.mobilny.mobywatel

import pl.edu.velvaro.mobilny.entities.cards.Card

/**
 * Orders cards by expiration date, earliest first, so the card valid longest comes last. The
 * dates are ISO strings, which sort as text.
 */
class StudentCardComparator : Comparator<Card> {
    /**
     * Compares raw strings, so an entry in another format would sort by its characters.
     */
    override fun compare(card1: Card, card2: Card): Int =
        card1.expirationDate.compareTo(card2.expirationDate)
}
