package calendar

import com.github.evdevel.colorfulcalendar.CalendarProperties
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Podpięcie fragmentu i callbacków kalendarza.
 */
class CalendarUpdateLambda(private val fragment: CalendarFragment) : (CalendarProperties) -> Unit {
  override fun invoke(config: CalendarProperties) {
    config.onDayClickListener = fragment
    // One listener instance is shared by both page directions, so either change empties the list.
    val listener = AdapterResetListener(fragment)
    config.onPreviousPageChangeListener = listener
    config.onNextPageChangeListener = listener
  }
}
