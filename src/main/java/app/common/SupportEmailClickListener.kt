/*
 * Two-action click listener: actionId 0 opens an email to the support address from the login
 * screen, and any other value switches a timetable page to tomorrow's filter. The target must be
 * the type the chosen action casts to.
 */
package app.common

import android.view.View
import pl.edu.velvaro.mobilny.LoginActivity
import app.timetable.TimetableFilter
import app.timetable.TimetablePageView
import app.util.CalendarIntents

class SupportEmailClickListener(val target: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                with(target as LoginActivity) {
                    CalendarIntents.sendEmail(this, "support@mobile-app.example")
                }
            }
            else -> {
                with(target as TimetablePageView<*>) {
                    setActiveFilter(TimetableFilter.TOMORROW)
                }
            }
        }
    }
}
