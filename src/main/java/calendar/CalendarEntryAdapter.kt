/*
 * Binds a list of calendar entries into rows of a RecyclerView. onCreateViewHolder inflates the
 * row layout, gives it full width and content height, and wraps its binding in an EntryViewHolder;
 * onBindViewHolder then fills that row from the entry at the given position. Dates go through two
 * String extensions in the companion, which parse with CalendarConfig.dateFormats, and row clicks
 * go to EventClickListener or ActionClickListener with mode 1, this adapter and the entry.
 */
package calendar

import app.util.parseWithFormats
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ui.actions.ActionClickListener
import ui.actions.EventClickListener
import app.binding.CalendarItemBinding
import util.getLangString
import util.formatDate
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.poznan.ue.mobilny.R
import java.util.Calendar

/**
 * Adapter listy wpisów kalendarza.
 */
class CalendarEntryAdapter(
  val items: List<CalendarEntry>,
  val context: Context,
  val fragment: Fragment
) : RecyclerView.Adapter<CalendarEntryAdapter.EntryViewHolder>() {

  override fun getItemCount() = items.size

  /**
   * Each view whose visibility or listener is changed here is set in both branches, because a
   * recycled holder still carries the state of the entry it showed before.
   */
  override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
    val entry = items[position]
    val itemBinding = holder.binding

    // Zakres dat / godzin
    if (entry.displayHours) {
      // With displayHours, a time of exactly 00:00 still shows only the date, any other time shows
      // date and time on two lines; a null date sets the text to null.
      itemBinding.dateFrom.text = entry.startDate?.formatDateOrTime()
      itemBinding.dateTo.text = entry.endDate?.formatDateOrTime()
    } else {
      itemBinding.dateFrom.text = entry.startDate?.formatDateOnly()
      itemBinding.dateTo.text = entry.endDate?.formatDateOnly()
    }

    // Nazwa
    itemBinding.itemName.text = entry.name.getLangString()

    // Ikona zależna od typu wpisu
    val iconRes = getCalendarIcon(entry.entryType)
    // When no icon resource is found for the type, null is set, which clears an icon left by a
    // recycled row.
    itemBinding.icon.setImageDrawable(iconRes?.let {
      context.resources.getDrawable(it, context.theme)
    })

    // Opis – tylko jeśli niepusty
    entry.description.getLangString().let {
      // A recycled view hidden for an earlier entry is shown again when this one has a description.
      if (it.isEmpty()) itemBinding.itemDescription.visibility = View.GONE
      else {
        itemBinding.itemDescription.text = it
        itemBinding.itemDescription.visibility = View.VISIBLE
      }
    }

    // Typ – dla rejestracji i wydarzeń użytkownika ukrywamy etykietę
    val hideTypeLabel = entry.entryType in listOf(
      "registration",
      "token_registration",
      "exam_registration",
      "user_event"
    )
    if (hideTypeLabel) {
      itemBinding.itemType.visibility = View.GONE
    } else {
      // The title is looked up through the label view's own resources for every type not in the
      // hidden list.
      itemBinding.itemType.text = getCalendarTitle(itemBinding.itemType.context.resources, entry.entryType)
      itemBinding.itemType.visibility = View.VISIBLE
    }

    // Kliknięcia: eventowy wpis lub zwykła akcja
    if (entry.customEventData != null) {
      // The choice rests only on whether customEventData is non-null; both listeners get the same
      // mode 1, adapter and entry.
      itemBinding.root.setOnClickListener(EventClickListener(1, this@CalendarEntryAdapter, entry))
    } else {
      itemBinding.root.setOnClickListener(ActionClickListener(1, this@CalendarEntryAdapter, entry))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder {
    // Pełna szerokość, wysokość dopasowana do treści
    val rvParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    // attachToRoot is false because RecyclerView attaches the row itself; the inflated layout
    // params are then replaced by rvParams.
    val view = LayoutInflater
      .from(context)
      .inflate(R.layout.fragment_calendar_item, parent, false)
    val binding = CalendarItemBinding.bind(view)
    view.layoutParams = rvParams
    return EntryViewHolder(binding)
  }

  class EntryViewHolder(val binding: CalendarItemBinding) : RecyclerView.ViewHolder(binding.root)

  companion object {

    /**
     * Example: a string parsed to 14:30 gives the date and "14:30" on a second line, one parsed to
     * 00:00 gives only the date, and one no format matches gives an empty string.
     */
    fun String.formatDateOrTime(): String {
      // Jeśli godzina i minuta = 0 => pokaz samą datę
      val result: Calendar? = parseWithFormats(CalendarConfig.dateFormats)
      return if (result != null && result.get(Calendar.HOUR_OF_DAY) == 0 && result.get(Calendar.MINUTE) == 0) {
        result.time.formatDate("dd.MM.yyyy")
      } else {
        result?.time?.formatDate("dd.MM.yyyy\nHH:mm") ?: ""
      }
    }

    private fun String.formatDateOnly(): String {
      // Returns an empty string when no format in CalendarConfig.dateFormats matches; any time
      // part is dropped.
      val result: Calendar = parseWithFormats(CalendarConfig.dateFormats) ?: return ""
      return result.time?.formatDate("dd.MM.yyyy") ?: ""
    }
  }
}
