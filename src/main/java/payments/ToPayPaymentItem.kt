/*
 * Serializable list item type that ToPayPayment implements.
 */
package payments

import app.listing.GenericListItem
import java.io.Serializable

interface ToPayPaymentItem : Serializable, GenericListItem
