/*
 * Robolectric tests for the payments screen: the tabs for payments to pay, settled payments,
 * remittances and accounts, the details of an overdue payment, and choosing an installment plan.
 * addPayment adds a payment for user 100001 to the stub server's user_payments, built as JSON
 * text. Each payment offers two plans made by plan. The tests then open the payments item and read
 * or tap through its tabs. chooseFirstPlan runs the whole choice flow. Its beforeConfirming hook
 * runs after the confirmation dialog opens and before it is confirmed, so a test can change the
 * server's data in between. Several tests also save a fragment's state and restore it into a new
 * instance.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtils
import payments.PaymentsAdapter
import payments.ToPayPayment
import pl.edu.velvaro.mobilny.firstView
import pl.edu.velvaro.mobilny.shownTexts
import pl.edu.velvaro.mobilny.tapText
import org.junit.After
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.day
import java.time.LocalDate
import pl.edu.velvaro.mobilny.services.json
import pl.edu.velvaro.mobilny.services.list
import pl.edu.velvaro.mobilny.services.waitFor
import pl.edu.velvaro.mobilny.services.waitForScreen
import pl.poznan.ue.mobilny.R

/** My payments, remittances and bank accounts; choosing an installment plan. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * One plan as JSON. is_default is the string "true" only for IP-1. Each amount becomes an
     * installment numbered from 1, and each installment is due one month after the one before. So
     * plan("IP-2", 450.0, 450.0) gives two installments of 450, numbered 1 and 2.
     */
    private fun plan(id: String, vararg amounts: Double) = """{"id": "$id", "is_default": "${id == "IP-1"}", "currency": {"id": "PLN"},
        "installments": [${amounts.mapIndexed { i, amount -> """{"amount": $amount, "payment_date": "${LocalDate.parse(day("2027-01-31")).plusMonths(i.toLong())} 00:00:00",
            "description": {"pl": "Rata ${i + 1}", "en": "Installment ${i + 1}"}, "installment_plan_id": "$id", "number": ${i + 1}}""" }.joinToString()}]}"""

    /**
     * total_amount is 900 plus the interest, so interest = 12.5 gives 912.5. No plan is chosen
     * yet, and both plans are offered.
     */
    private fun addPayment(state: String, id: String = "P-1", type: String = "Repeat fee", deadline: String = day("2027-01-31"), interest: Double = 0.0) = driver.list("user_payments").add(driver.json("""
        {"id": "$id", "user_id": "100001", "saldo_amount": 0.0, "type": {"description": {"pl": "$type", "en": "$type"}},
         "description": {"pl": "Powtarzanie przedmiotu", "en": "Repeating a course"}, "chosen_installment_plan": null,
         "date_of_plan_choice": null, "default_choice_date": "${day("2027-01-15")} 00:00:00",
         "available_installment_plans": [${plan("IP-1", 900.0)}, ${plan("IP-2", 450.0, 450.0)}],
         "state": "$state", "account_number": "00 0000 0000 0000 0000 0000 0101", "payment_deadline": "$deadline 00:00:00",
         "interest": $interest, "total_amount": ${900.0 + interest}, "currency": {"id": "PLN"},
         "faculty": {"id": "40", "name": {"pl": "Wydział Przykładowy", "en": "Example Faculty"}}}"""))

    @Test
    fun paymentsRemittancesAndAccountsShowInTheirTabs() {
        addPayment("unpaid")
        val main = driver.open(R.id.nav_payments)

        val toPay = driver.waitFor(main, "Repeat fee")
        assertTrue(toPay, toPay.contains("Repeat fee"))
        tapText(main, main.getString(R.string.payments_remittances_all))
        // Opening the remittances tab lists them by day. Tapping the day shows that day's
        // remittance.
        driver.waitFor(main, day("2026-10-05"))
        tapText(main, day("2026-10-05"))
        val remittances = driver.waitFor(main, "Payment for the student card")
        assertTrue(remittances, remittances.contains("Payment for the student card"))
        tapText(main, main.getString(R.string.payments_accounts))
        val accounts = driver.waitFor(main, "00 0000 0000 0000 0000 0000 0101")
        assertTrue(accounts, accounts.contains("Individual account"))
    }

    @Test
    fun theRemittancesAndThePlansStayWhenTheSystemRecreatesTheirScreens() {
        addPayment("installment_plan_to_choose")
        val main = driver.open(R.id.nav_payments)
        driver.waitFor(main, "Repeat fee")
        tapText(main, "Repeat fee")
        val plans = driver.waitForScreen<InstallmentPlansFragment>(main)
        // Waits for the two-installment plan to show, so the fragment has data in it before its
        // state is saved.
        driver.waitFor(main, main.getString(R.string.payments_installments_number, "2"))

        // Saves the plans screen's state and starts a new instance from it, as when the system
        // recreates the screen. Both plans must come back.
        val plansState = main.supportFragmentManager.saveFragmentInstanceState(plans)
        UiUtils.showFragment(InstallmentPlansFragment().apply { setInitialSavedState(plansState) }, main.supportFragmentManager)
        val screen = driver.waitFor(main, main.getString(R.string.payments_installments_number, "2"))
        assertTrue(screen, screen.contains(main.getString(R.string.payments_installments_number, "1")))

        // Two pops: one for the restored copy and one for the original plans screen, which returns
        // to the payments tabs.
        main.supportFragmentManager.popBackStackImmediate()
        main.supportFragmentManager.popBackStackImmediate()
        tapText(main, main.getString(R.string.payments_remittances_all))
        driver.waitFor(main, day("2026-10-05"))
        val payments = driver.current(main)
        @Suppress("DEPRECATION")
        val all = payments.childFragmentManager.fragments.filterIsInstance<RemittancesFragment>().single { it.userVisibleHint }
        val allState = payments.childFragmentManager.saveFragmentInstanceState(all)
        UiUtils.showFragment(RemittancesFragment().apply { setInitialSavedState(allState) }, main.supportFragmentManager)
        // Waits until the restored copy is current and has drawn some text before the screen is
        // read.
        driver.settle { driver.current(main) is RemittancesFragment && shownTexts(driver.current(main).requireView()).isNotEmpty() }
        val remittances = driver.screen(driver.current(main))
        assertTrue(remittances, remittances.contains(day("2026-10-05")))
    }

    @Test
    fun theSettledTabListsOnlyThePaidPayments() {
        addPayment("unpaid")
        // A paid payment with its own id and type, so its row can be told apart from the unpaid
        // one.
        addPayment("paid", "P-2", "Student card fee")
        val main = driver.open(R.id.nav_payments)
        driver.waitFor(main, "Repeat fee")

        tapText(main, main.getString(R.string.payments_settled))
        // single() fails unless exactly one settled list is attached.
        val settled = driver.current(main).childFragmentManager.fragments.filterIsInstance<SettledPaymentsFragment>().single()
        driver.settle { shownTexts(settled.requireView()).contains("Student card fee") }

        val texts = shownTexts(settled.requireView())
        assertTrue(texts.toString(), texts.contains("Student card fee"))
        assertFalse(texts.toString(), texts.contains("Repeat fee"))
    }

    @Test
    fun anOverduePaymentShowsItsInterestAndTotal() {
        // The first payment's deadline has passed and it carries interest. The second payment is
        // not yet due.
        addPayment("unpaid", deadline = day("2026-01-31"), interest = 12.5)
        addPayment("unpaid", "P-2", "Library fee")
        val main = driver.open(R.id.nav_payments)
        driver.waitFor(main, "Repeat fee")
        val toPay = driver.current(main).childFragmentManager.fragments.filterIsInstance<UnsettledPaymentsFragment>().single()

        tapText(toPay.requireView(), "Repeat fee")
        driver.settle { shownTexts(toPay.requireView()).contains("12.50 PLN") }
        val texts = shownTexts(toPay.requireView())
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.payments_interest)))
        assertTrue(texts.toString(), texts.contains("12.50 PLN"))
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.payments_total)))
        // The total 912.50 is the 900.00 amount plus the 12.50 interest.
        assertTrue(texts.toString(), texts.contains("912.50 PLN") && texts.contains("900.00 PLN"))

        // the overdue card's holder taken again for the payment not yet due, as a scrolled list does
        val list = firstView(toPay.requireView()) { it is RecyclerView } as RecyclerView
        val adapter = list.adapter as PaymentsAdapter
        // The first row is the overdue payment. It is checked by its type before the holder is
        // rebound.
        val holder = list.findViewHolderForAdapterPosition(0) as PaymentsAdapter.ToPayViewHolder
        assertEquals("Repeat fee", holder.binding.paymentTypeView.text.toString())
        // Rebinds the same holder to the payment that is not yet due, found by its type. This is
        // what a scrolled list does when it reuses a holder.
        adapter.onBindViewHolder(holder, adapter.items.indexOfFirst { (it as ToPayPayment).type?.description?.en == "Library fee" })
        val rebound = shownTexts(holder.itemView)
        assertTrue(rebound.toString(), rebound.contains("Library fee"))
        // Nothing of the overdue card may remain after the rebind: no interest and no total row.
        assertFalse(rebound.toString(), rebound.contains("12.50 PLN") || rebound.contains(main.getString(R.string.payments_total)))
        // The type container's background must be cleared too.
        assertEquals(null, holder.binding.paymentTypeContainer.background)
    }

    @Test
    fun withNothingToPayTheTabSaysSo() {
        val main = driver.open(R.id.nav_payments)

        val screen = driver.waitFor(main, main.getString(R.string.payments_no_unsettled_payments))
        assertTrue(screen, screen.contains(main.getString(R.string.payments_no_unsettled_payments)))
    }

    /** Opens the payment's plans, unfolds the first and chooses it; returns the screen after the confirmation. */
    private fun chooseFirstPlan(beforeConfirming: () -> Unit = {}): String {
        val main = driver.open(R.id.nav_payments)
        driver.waitFor(main, "Repeat fee")
        tapText(main, "Repeat fee")
        val plans = driver.waitForScreen<InstallmentPlansFragment>(main)
        driver.waitFor(main, main.getString(R.string.payments_installments_number, "2"))
        // Tapping the one-installment plan unfolds it, which shows its choose button.
        tapText(plans.requireView(), main.getString(R.string.payments_installments_number, "1"))
        driver.settle(500) { false }
        tapText(plans.requireView(), main.getString(R.string.payments_choose_plan_button))
        driver.settle(1_000) { false }
        beforeConfirming()
        // Fails the test if the dialog has no confirm button.
        assertTrue(driver.clickDialogButton(main.getString(R.string.payments_confirm_plan_choice)))
        driver.settle(2_000) { false }
        return driver.screen(main)
    }

    @Test
    fun choosingAnInstallmentPlanSendsTheChoice() {
        addPayment("installment_plan_to_choose")

        val screen = chooseFirstPlan()

        assertFalse(screen, screen.contains(driver.app.getString(R.string.payments_plan_choosing_error)))
        val payment = driver.list("user_payments")[0]
        // The server's record of the payment changed, not only the screen.
        assertEquals("installment_plan_chosen", payment["state"].asText())
        assertEquals("IP-1", payment["chosen_installment_plan"]["id"].asText())
    }

    @Test
    fun aChoiceTheServerRefusesShowsTheError() {
        addPayment("installment_plan_to_choose")

        // the plan was chosen elsewhere meanwhile: the server refuses another choice
        val screen = chooseFirstPlan { (driver.list("user_payments")[0] as ObjectNode).put("state", "installment_plan_chosen") }

        assertTrue(screen, screen.contains(driver.app.getString(R.string.payments_plan_choosing_error)))
        // The refused choice leaves the chosen plan null on the server.
        assertTrue(driver.list("user_payments")[0]["chosen_installment_plan"].isNull)
    }
}
