/*
 * Models one remittance entry from JSON, with isSettled read from the is_settled key and every
 * other property from its own name; all default to null.
 */
package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

data class Remittance(
  var id: String? = null,
  var remaining: Double? = null,
  var description: LangDict? = null,
  var amount: Double? = null,
  var status: String? = null,
  @JsonProperty("is_settled") var isSettled: Boolean? = null,
  var date: String? = null,
  var currency: PaymentCurrency? = null,
  var faculty: Unit? = null
) : Serializable
