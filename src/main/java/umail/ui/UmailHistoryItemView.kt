/*
 * Shows one history entry: setInfoAboutUmail copies the subject, date and localised status into
 * the inflated binding and wires both buttons to handlers that get this view and the entry.
 */
package umail.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.UmailHistoryItemBinding
import app.listing.ClickActionHandler
import app.util.getLangTextOrEmpty
import attendance.ui.AttendanceClickListener
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus.Companion.value
import umail.model.UsosMailHistoryItemModel

/**
 * One sent message of the mail history: subject, date and status, with remove and resend buttons.
 */
class UmailHistoryItemView(context: Context) : FrameLayout(context, null, 0) {
    /**
     * Inflated with this FrameLayout as parent and attached, so the layout becomes its only child.
     */
    val binding = UmailHistoryItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts as a no-op; it can be replaced only through setOnMessageRemove, since the setter is
     * private.
     */
    var onMessageRemove: (String) -> Unit = {}
        private set
    var onResend: (String) -> Unit = {}
        private set

    /**
     * Each call replaces both buttons' listeners, so they carry the last entry bound.
     */
    fun setInfoAboutUmail(umail: UsosMailHistoryItemModel) {
        binding.textViewSubject.text = umail.subject
        binding.textViewDate.text = umail.date
        binding.textViewStatus.text = umail.status.value.getLangTextOrEmpty()
        binding.buttonRemove.setOnClickListener(ClickActionHandler(3, this, umail))
        binding.buttonResend.setOnClickListener(AttendanceClickListener(this, umail, 2))
    }

    fun setOnMessageRemove(listener: (String) -> Unit) {
        onMessageRemove = listener
    }

    fun setOnResend(listener: (String) -> Unit) {
        onResend = listener
    }
}
