/*
 * Builds the card screen model from two requests: the user's student card and the mCard. Both
 * async blocks are started before either is awaited. Caching is turned off for this model.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.os.Bundle
import app.model2.MCardModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getMCard
import pl.edu.velvaro.mobilny.usosapi.getUserCards

class MCardViewModel(arguments: Bundle) : UsosViewModel<MCardModel>(arguments) {
    override suspend fun loadModel(): MCardModel {
        val studentCard = async {
            val cards = getUserCards()
            val filtered = cards.filter { it.type == CardType.STUDENT }
            val sorted = filtered.sortedWith(StudentCardComparator())
            // Reversing puts the card that StudentCardComparator ranks last at the front; with no
            // student cards the result is null.
            return@async sorted.reversed().firstOrNull()
        }

        val mcard = async {
            getMCard()
        }

        return MCardModel(studentCard.await(), mcard.await())
    }

    override val isCacheEnabled: Boolean
        get() = false
}
