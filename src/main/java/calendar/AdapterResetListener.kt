package calendar

import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Czyści adapter listy wpisów na sygnał z kalendarza.
 */
class AdapterResetListener(private val fragment: CalendarFragment) : app.calendar.CalendarView.OnPageChangeListener {
  /**
   * Dropping the adapter empties the list until a new adapter is set.
   */
  override fun onChange() {
    fragment.binding.entriesList.adapter = null
  }
}
