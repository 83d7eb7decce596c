/*
 * Creates a new mail history fragment on each call.
 */
package umail

import pl.edu.velvaro.mobilny.umail.UsosMailHistoryFragment

object UsosMailHistoryFragmentFactory : () -> UsosMailHistoryFragment {
    override fun invoke() = UsosMailHistoryFragment()
}
