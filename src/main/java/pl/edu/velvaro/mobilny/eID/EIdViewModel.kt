/*
 * Starts two async blocks, one for basic user data with four fields and one for the card list. It
 * awaits both before building a PelleBexModel from them.
 */
package pl.edu.velvaro.mobilny.eID

import android.os.Bundle
import eid.PelleBexModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUserCards

class EIdViewModel(arguments: Bundle) : UsosViewModel<PelleBexModel>(arguments) {
    override suspend fun loadModel(): PelleBexModel {
        val userBasicData = async {
            val fields = listOf("student_number", "postal_addresses", "pesel", "external_ids")
            getBasicUserData(fields, "[400x500]")
        }

        val cardsList = async {
            // Cards are ordered by UserCardComparator before they reach the model.
            getUserCards().sortedWith(UserCardComparator())
        }

        return PelleBexModel(userBasicData.await(), cardsList.await())
    }

}
