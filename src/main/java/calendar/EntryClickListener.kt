package calendar

import android.content.Context
import android.view.View
import app.util.CalendarIntents
import app.util.UiUtils
import util.getLangString
import app.util.parseMillis
import eid.EidCard
import app.pellebex.BarcodeFragment
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.poznan.ue.mobilny.R
import payments.view.ToPayPaymentCard
import payments.ToPayPayment
import com.google.zxing.BarcodeFormat

/**
 * Obsługa kliknięcia – prosty router zależny od trybu.
 *  - 0: dodanie wpisu do kalendarza,
 *  - 1: pokaz kodu kreskowego dla legitymacji (MIFARE),
 *  - reszta: kopiowanie numeru konta.
 */
class EntryClickListener(
  private val mode: Int,
  private val arg1: Any,
  private val arg2: Any
) : View.OnClickListener {
  /**
   * The meaning of arg1 and arg2 depends on mode; a mismatched pair throws ClassCastException at
   * click time, not at construction.
   */
  override fun onClick(view: View) {
    when (mode) {
      0 -> {
        val entry = arg1 as CalendarEntry
        val ctx = arg2 as Context
        // The description is always passed as an empty string; the start and end go through
        // parseMillis, 0 for an unparsable time.
        CalendarIntents.addEvent(
          entry.name.getLangString(),
          "",
          entry.startDate.parseMillis(0L),
          entry.endDate.parseMillis(0L),
          ctx
        )
      }
      1 -> {
        val fragment = arg1 as BarcodeFragment
        val card = arg2 as EidCard
        // The chip UID may be null when card.card is null; it is passed through as is.
        fragment.showCodeDialog(
          fragment.context.getString(R.string.eid_mifare_number),
          card.card?.contactlessChipUid,
          BarcodeFormat.CODE_128
        )
      }
      else -> {
        val payment = arg1 as ToPayPayment
        val paymentCard = arg2 as ToPayPaymentCard
        // A null account number becomes an empty string, so the copy still runs; the parent of
        // paymentCard must be a View.
        UiUtils.copyToClipboard(
          payment.accountNumber ?: "",
          paymentCard.parent as View
        )
      }
    }
  }
}
