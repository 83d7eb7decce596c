/*
 * Names the two faces of a card, front and back.
 */
package eid

enum class CardSide {
    FRONT_SIDE,
    BACK_SIDE
}
