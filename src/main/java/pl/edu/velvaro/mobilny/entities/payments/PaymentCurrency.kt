/*
 * A payment currency known only by its id, which may be null.
 */
package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

data class PaymentCurrency(
    var id: String? = null
) : Serializable
