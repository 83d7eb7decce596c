/*
 * Sets the fragment's recipient email to the category at the chosen position, or to null when the
 * position is out of range.
 */
package umail

import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageToUnitFragment

class CaseCategorySelectedCallback(val fragment: UsosMailSendMessageToUnitFragment, val categories: List<CaseCategoryEmail>) : (Int) -> Unit {

    override fun invoke(position: Int) {
        fragment.recipientEmail = categories.getOrNull(position)?.email
    }
}
