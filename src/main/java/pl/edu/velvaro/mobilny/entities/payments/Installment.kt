/*
 * Describes one installment of a plan, with its amount, due date, description and position, filled
 * by Jackson.
 */
package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Only amount defaults to 0.0; the other fields stay null when absent.
 */
data class Installment(var amount: Double? = 0.0,
                       @JsonProperty("payment_date") var paymentDate: String? = null,
                       var description: LangDict? = null,
                       @JsonProperty("installment_plan_id") var installmentPlanId: String? = null,
                       var number: Int? = null
) : Serializable
