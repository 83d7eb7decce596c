/*
 * Lists the payment states, each bound by JsonProperty to the lowercase string used in JSON.
 */
package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty

enum class PaymentState {
  @JsonProperty("paid") PAID,
  @JsonProperty("unpaid") UNPAID,
  @JsonProperty("installment_plan_to_choose") INSTALLMENT_PLAN_TO_CHOOSE,
  @JsonProperty("installment_plan_chosen") INSTALLMENT_PLAN_CHOSEN
}
