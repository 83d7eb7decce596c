/*
 * Pairs a Remittance with its optional section header so RemittanceAdapter can bind it as type 2.
 */
package payments

import app.listing.GenericListItem
import app.listing.GenericListItemSection
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.payments.Remittance

class RemittanceItem(
    val remittance: Remittance,
    override val header: GenericListItemSection?
) : GenericListItem, Serializable
