/*
 * Models one payment as Jackson maps it from JSON: annotated properties take the snake_case keys,
 * and the rest keep their own names. Every property is nullable with a null default, so absent
 * keys stay null and a no-argument constructor exists.
 */
package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * Dates stay raw strings and amounts are Double, so parsing, comparison and rounding fall to
 * callers; list elements may themselves be null.
 */
data class Payment(
  var id: String? = null,
  @JsonProperty("saldo_amount") var saldo: Double? = null,
  @JsonProperty("chosen_installment_plan") var chosenInstallmentPlan: InstallmentPlan? = null,
  @JsonProperty("date_of_plan_choice") var dateOfPlanChoice: String? = null,
  @JsonProperty("available_installment_plans") var availableInstallmentPlans: List<InstallmentPlan?>? = null,
  var type: PaymentType? = null,
  var description: LangDict? = null,
  var state: PaymentState? = null,
  @JsonProperty("account_number") var accountNumber: String? = null,
  @JsonProperty("payment_deadline") var paymentDeadline: String? = null,
  var interest: Double? = null,
  @JsonProperty("total_amount") var totalAmount: Double? = null,
  var currency: PaymentCurrency? = null,
  var faculty: Unit? = null,
  @JsonProperty("default_choice_date") var defaultChoiceDate: String? = null,
  var remittances: List<Remittance?>? = null
) : Serializable
