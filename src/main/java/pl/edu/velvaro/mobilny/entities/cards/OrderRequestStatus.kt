/*
 * Records whether an order request succeeded; it stays false unless set.
 */
package pl.edu.velvaro.mobilny.entities.cards

data class OrderRequestStatus(var success: Boolean = false)
