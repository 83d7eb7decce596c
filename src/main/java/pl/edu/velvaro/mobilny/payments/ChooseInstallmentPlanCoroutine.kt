package pl.edu.velvaro.mobilny.payments

import pl.edu.velvaro.mobilny.usosapi.chooseInstallmentPlan
import kotlin.coroutines.cancellation.CancellationException

/* Sends the chosen installment plan and returns whether the request succeeded */
suspend fun chooseInstallmentPlanCoroutine(
    fragment: InstallmentPlansFragment,
    chosenInstallmentId: String
): Boolean {
    // Any exception, including a missing payment id hitting the non-null assertion, is turned into
    // a false result instead of propagating.
    val isSuccess = runCatching {
        chooseInstallmentPlan(fragment.paymentPlanToChoose?.paymentId!!, chosenInstallmentId)
    }.onFailure { if (it is CancellationException) throw it }.isSuccess
    return isSuccess
}
