package pl.edu.velvaro.mobilny.entities.payments

import com.fasterxml.jackson.annotation.JsonProperty as w_2

/**
 * Constants map from the lowercase key strings; renaming a constant leaves parsing unchanged.
 */
enum class PaymentState {
  @w_2("paid") PAID,
  @w_2("unpaid") UNPAID,
  @w_2("installment_plan_to_choose") INSTALLMENT_PLAN_TO_CHOOSE,
  @w_2("installment_plan_chosen") INSTALLMENT_PLAN_CHOSEN
}
