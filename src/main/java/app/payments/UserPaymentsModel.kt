/*
 * Serializable snapshot of payments, accounts and remittances. Each list may be null, and
 * lastUpdateTimestampMs defaults to the creation time in epoch milliseconds.
 */
package app.payments

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.payments.Remittance
import java.io.Serializable

/**
 * The timestamp is a var, so it can be reset after creation, and copy() keeps the old value unless
 * a new one is passed.
 */
data class UserPaymentsModel(
    val payments: List<Payment>? = null,
    val accounts: List<Account>? = null,
    val remittances: List<Remittance>? = null,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
