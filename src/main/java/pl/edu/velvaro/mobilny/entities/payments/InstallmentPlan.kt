/*
 * Groups a plan's installments with its id, currency and default flag, filled from JSON.
 */
package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * isDefault holds the raw is_default value as a String, not a Boolean.
 */
data class InstallmentPlan(var id: String? = null,
                @JsonProperty("is_default") var isDefault: String? = null,
                var currency: PaymentCurrency? = null,
                var installments: List<Installment>? = null) : Serializable
