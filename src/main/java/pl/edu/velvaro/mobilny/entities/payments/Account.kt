/*
 * Describes a payment account: its number, its LangDict name, its faculty Unit and currency, all
 * filled by Jackson from JSON.
 */
package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * Unknown JSON keys are skipped instead of failing; faculty and currency map from keys with the
 * same names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Account(@JsonProperty("account_number") var accountNumber: String? = null,
                   @JsonProperty("name") var accountName: LangDict? = null,
                   var faculty: Unit? = null,
                   var currency: PaymentCurrency? = null) : Serializable
