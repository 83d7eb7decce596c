/*
 * Builds the payments screen model from three user requests: payments, remittances and, only when
 * the accounts feature is on, accounts. Each request is wrapped in async before any result is
 * awaited, and the results go into one UserPaymentsModel.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle

import app.payments.UserPaymentsModel

import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getUserAccounts
import pl.edu.velvaro.mobilny.usosapi.getUserPayments
import pl.edu.velvaro.mobilny.usosapi.getUserRemittances

class PaymentsViewModel(arguments: Bundle) : UsosViewModel<UserPaymentsModel>(arguments) {

    override val isCacheEnabled = true

    override suspend fun loadModel(): UserPaymentsModel {
        val payments = async { getUserPayments() }
        // Accounts are only fetched when the feature is enabled
        val accounts = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Payments.Accounts))
            async { getUserAccounts() }
        else null
        val remittances = async { getUserRemittances() }
        // With the feature off, accounts is null, so the accounts part of the model is null too.
        return UserPaymentsModel(payments.await(), accounts?.await(), remittances.await())
    }
}
