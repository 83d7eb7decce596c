/*
 * Supplies the timetable widget's list through TimetableWidgetFactory.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Hands the widget's list its rows: one factory per widget, told apart by the widget id in the
 * intent.
 */
class CalendarWidgetService : RemoteViewsService() {

  /**
   * The factory gets the application context and the intent that identifies the widget.
   */
  override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
      TimetableWidgetFactory(applicationContext, intent)
}
