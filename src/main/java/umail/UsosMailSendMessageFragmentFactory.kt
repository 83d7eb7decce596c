/*
 * Creates a new send-message fragment on each call.
 */
package umail

import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment

object UsosMailSendMessageFragmentFactory : () -> UsosMailSendMessageFragment {
    override fun invoke() = UsosMailSendMessageFragment()
}
