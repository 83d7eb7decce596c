/*
 * Wraps an Account as a serializable list item that AccountAdapter shows as type 2.
 */
package payments

import app.listing.GenericListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.payments.Account

data class AccountItem(
    val account: Account,
    override val header: Any? = null
) : GenericListItem, Serializable
