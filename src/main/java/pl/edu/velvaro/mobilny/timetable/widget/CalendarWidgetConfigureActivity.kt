/*
 * Configuration screen for a newly placed widget. It reads the widget id from the launching intent
 * and sets a cancelled result up front. When the add button is pressed, it saves schedule id "0"
 * for that widget, renders the widget once through updateAppWidget and returns RESULT_OK with the
 * id.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner

import pl.poznan.ue.mobilny.R

class CalendarWidgetConfigureActivity : Activity() {

  internal lateinit var widgetSelector: Spinner
  /**
   * Stays INVALID_APPWIDGET_ID if the launching intent has no id, and onCreate then finishes at
   * once.
   */
  internal var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

  private val addButtonListener =
      object : View.OnClickListener {
        override fun onClick(v: View) {
          val appContext = this@CalendarWidgetConfigureActivity.applicationContext
          val appWidgetManager = AppWidgetManager.getInstance(appContext)

          val scheduleId = 0
          this@CalendarWidgetConfigureActivity
              .getSharedPreferences(CalendarWidget.PREFS_NAME, 0)
              .edit()
              .putString(CalendarWidget.PREF_PREFIX_KEY + widgetId, scheduleId.toString())
              .apply()
          // The preference is written before this call because updateAppWidget reads the schedule
          // id from that same key.
          CalendarWidget.WidgetPrefs.updateAppWidget(appContext, appWidgetManager, widgetId)

          val resultValue =
              Intent().apply { putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId) }
          setResult(Activity.RESULT_OK, resultValue)
          finish()
        }
      }

  public override fun onCreate(icicle: Bundle?) {
    super.onCreate(icicle)

    // Set first so that leaving the screen by back, or any early finish, reports the placement as
    // cancelled.
    setResult(canceledResult)

    setContentView(R.layout.calendar_widget_configure)
    widgetSelector = findViewById(R.id.widget_selector)
    findViewById<Button>(R.id.add_button).setOnClickListener(addButtonListener)

    val intent = intent
    val extras = intent.extras
    if (extras != null) {
      widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    }

    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish()
      return
    }

    // The selector offers one fixed entry.
    val adapter =
        ArrayAdapter(
            this@CalendarWidgetConfigureActivity,
            android.R.layout.simple_spinner_item,
            arrayOf("Schedule"))

    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    widgetSelector.adapter = adapter
  }

  companion object {
    const val canceledResult = Activity.RESULT_CANCELED
  }
}
