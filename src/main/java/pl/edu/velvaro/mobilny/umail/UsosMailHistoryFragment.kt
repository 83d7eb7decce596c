/*
 * Lists the user's mail history, with the newest entry first, built from the history view model's
 * model. Each row carries the whole mail item under "UMAIL". The adapter gets two callbacks: one
 * deletes a message in a coroutine, and the other opens the send form for that message's id.
 */
package pl.edu.velvaro.mobilny.umail

import umail.adapters.UmailHistoryAdapter
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import umail.model.UsosMailHistoryModel
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import umail.deleteMessageCoroutine
import app.util.UiUtils

class UsosMailHistoryFragment : UsosListFragment<UsosMailHistoryModel, UsosMailHistoryViewModel>(UsosMailHistoryViewModel::class) {
    override val navigationItemId = R.id.nav_usos_mail
    override val titleRes = R.string.fragment_umail_title
    override val noItemsMessageId = R.string.fragment_umail_tab_history_no_messages
    override val searchHintId = R.string.fragment_umail_tab_history_search_hint

    override fun createAdapter(elements: List<GenericListItem>) =
        UmailHistoryAdapter(
            elements,
            ::removeMessage,
            ::resendMessage
        )

    /**
     * The list is reversed so the model's last entry comes first, and entries with an empty
     * subject are dropped. For example, [A, "", C] becomes [C, A].
     */
    override fun createElements(model: UsosMailHistoryModel): List<GenericListItem> =
        model.umails
            .reversed()
            .filter { it.subject.isNotEmpty() }
            .map {
                GenericListItemContent(
                    title = it.subject,
                    description = it.date,
                    description2 = null,
                    arguments = bundleOf("UMAIL" to it)
                )
            }

    private fun removeMessage(messageId: String) {
        // The deletion waits until the fragment is at least started before it runs.
        lifecycleScope.launchWhenStarted {
            deleteMessageCoroutine(this@UsosMailHistoryFragment, messageId)
        }
    }
    private fun resendMessage(messageId: String) {
        val sendMessageFragment = UsosMailSendMessageFragment()
        // The send form receives the id under "MESSAGE_ID" and replaces the current fragment in
        // the activity's fragment manager.
        sendMessageFragment.arguments = bundleOf("MESSAGE_ID" to messageId)
        UiUtils.replaceFragment(sendMessageFragment, activityFragmentManager)
    }

}
