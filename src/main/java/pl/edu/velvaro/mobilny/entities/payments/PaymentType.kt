/*
 * A payment type carried only by a nullable LangDict description.
 */
package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class PaymentType(
    var description: LangDict? = null
) : Serializable
