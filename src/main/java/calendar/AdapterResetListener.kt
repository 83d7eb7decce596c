package calendar

import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Czyści adapter listy wpisów na sygnał z kalendarza.
 */
class AdapterResetListener(private val fragment: CalendarFragment) : com.github.evdevel.colorfulcalendar.b_2.b_3 {
  /**
   * Dropping the adapter empties the list until a new adapter is set.
   */
  override fun a() {
    fragment.binding.entriesList.adapter = null
  }
}
