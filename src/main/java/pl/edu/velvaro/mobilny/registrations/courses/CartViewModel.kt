/*
 * Builds the cart screen's model from two requests: first the cart's courses, then the terms those
 * courses belong to.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.os.Bundle
import app.courses.registration.CartModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getCoursesCart
import pl.edu.velvaro.mobilny.usosapi.getTerms

class CartViewModel(arguments: Bundle) : UsosViewModel<CartModel>(arguments) {

    override suspend fun loadModel(): CartModel {
        val cwg = getCoursesCart()
        // Courses without a term are dropped and ids are deduplicated, so courses in terms A, A
        // and B give [A, B].
        val termIds = cwg.mapNotNull { it.term?.id }.distinct().toList()
        // The terms request is skipped when no course has a term.
        val terms = if (termIds.isEmpty()) {
            listOf()
        } else {
            getTerms(termIds).values.toList()
        }
        return CartModel(terms, cwg)
    }

    /**
     * Caching is off, so every load requests the cart again.
     */
    override val isCacheEnabled = false
}
