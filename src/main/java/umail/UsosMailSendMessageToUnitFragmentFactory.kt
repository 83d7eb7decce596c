/*
 * Creates a new send-to-unit message fragment on each call.
 */
package umail

import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageToUnitFragment

object UsosMailSendMessageToUnitFragmentFactory : () -> UsosMailSendMessageToUnitFragment {
    override fun invoke() = UsosMailSendMessageToUnitFragment()
}
