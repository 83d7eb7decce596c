package calendar

import com.github.evdevel.colorfulcalendar.a_2
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Podpięcie fragmentu i callbacków kalendarza.
 */
class CalendarUpdateLambda(private val fragment: CalendarFragment) : (a_2) -> Unit {
  override fun invoke(config: a_2) {
    config.p = fragment
    // One listener instance is shared by both n and o, so either callback empties the list.
    val listener = AdapterResetListener(fragment)
    config.n = listener
    config.o = listener
  }
}
