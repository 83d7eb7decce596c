/*
 * Drives a home-screen timetable widget: the provider draws each instance's RemoteViews and
 * handles its own broadcast actions. Per-widget state (schedule id, expanded rows, today/tomorrow
 * toggle, last manual refresh time and refresh-in-progress flag) lives in one SharedPreferences
 * file, under keys made of a prefix plus the widget id. Button taps send broadcasts back to this
 * provider. onReceive updates the stored state, then calls updateAppWidget, which reads that state
 * back to rebuild the header, the buttons and the list adapter. onDeleted removes the same keys
 * when instances are removed.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast

import app.json.JsonProvider
import app.util.AppLogger
import app.util.getWeekdayIndex

import com.fasterxml.jackson.core.type.TypeReference

import java.util.ArrayList
import java.util.Calendar

import pl.poznan.ue.mobilny.R

class CalendarWidget : AppWidgetProvider() {

  companion object {
    /**
     * Fallback widget id used in onReceive when a broadcast carries no EXTRA_APPWIDGET_ID.
     */
    const val defaultWidgetId = 0

    const val PREFS_NAME = "pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget"
    /**
     * Each key prefix is joined with the widget id; for example, widget 42 keeps its schedule id
     * under "appwidget_42". onDeleted must remove every prefix listed here.
     */
    const val PREF_PREFIX_KEY = "appwidget_"
    const val PREF_EXPANDED_PREFIX_KEY = "expanded_"
    const val PREF_TODAY_PREFIX_KEY = "today_"
    const val PREF_LAST_REFRESH_TIMESTAMP_PREFIX_KEY = "lastRefreshTimestamp_"
    const val PREF_REFRESH_IN_PROGRESS_PREFIX_KEY = "refreshInProgress_"

    /**
     * Custom broadcast actions, each dispatched in onReceive. updateAppWidget wires EXPAND_ACTION,
     * SWITCH_DAY_ACTION and REFRESH_ACTION to taps on the widget.
     */
    const val EXPAND_ACTION = "pl.edu.velvaro.mobilny.timetable.widget.EXPAND_ACTION"
    const val SWITCH_DAY_ACTION = "pl.edu.velvaro.mobilny.timetable.widget.SWITCH_DAY_ACTION"
    const val REFRESH_ACTION = "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_ACTION"
    const val REFRESH_DONE_ACTION = "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_DONE_ACTION"
  }

  object WidgetPrefs {

    /**
     * Defaults to true, so a newly placed widget shows today's date until the day is switched.
     */
    fun isToday(context: Context, appWidgetId: Int): Boolean =
        context
        .getSharedPreferences(PREFS_NAME, 0).getBoolean(PREF_TODAY_PREFIX_KEY + appWidgetId, true)

    fun setToday(context: Context, appWidgetId: Int, isToday: Boolean) {
      context
          .getSharedPreferences(PREFS_NAME, 0)
          .edit()
          .putBoolean(PREF_TODAY_PREFIX_KEY + appWidgetId, isToday)
          .apply()
    }

    /**
     * Defaults to false. It is set to true when a refresh request is accepted and cleared again by
     * REFRESH_DONE_ACTION.
     */
    fun isRefreshInProgress(context: Context, appWidgetId: Int): Boolean =
        context
        .getSharedPreferences(PREFS_NAME, 0)
        .getBoolean(PREF_REFRESH_IN_PROGRESS_PREFIX_KEY + appWidgetId, false)

    fun setRefreshInProgress(context: Context, appWidgetId: Int, isRefreshInProgress: Boolean) {
      context
          .getSharedPreferences(PREFS_NAME, 0)
          .edit()
          .putBoolean(PREF_REFRESH_IN_PROGRESS_PREFIX_KEY + appWidgetId, isRefreshInProgress)
          .apply()
    }

    /**
     * Per-row expanded flags are stored as a JSON array. An absent key decodes as an empty list,
     * so the toggle in onReceive ignores every index until a list has been saved.
     */
    fun loadExpanded(context: Context, appWidgetId: Int): List<Boolean> {
      val json =
          context
              .getSharedPreferences(PREFS_NAME, 0)
              .getString(PREF_EXPANDED_PREFIX_KEY + appWidgetId, "[]")!!
      val result = JsonProvider.objectMapper().readValue(json, object : TypeReference<List<Boolean>>() {})
      return result
    }

    fun saveExpanded(context: Context, appWidgetId: Int, expanded: java.util.ArrayList<*>) {
      context
          .getSharedPreferences(PREFS_NAME, 0)
          .edit()
          .putString(PREF_EXPANDED_PREFIX_KEY + appWidgetId, JsonProvider.objectMapper().writeValueAsString(expanded))
          .apply()
    }

    /**
     * Rebuilds the whole widget from stored state and pushes it to the manager. Each state change
     * in onReceive ends with this call or with a list data notification, because the pushed
     * RemoteViews are not changed in place.
     */
    fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
      AppLogger.log("widget", "updateAppWidget", false)
      val widgetText = CalendarWidgetConfigureActivity.canceledResult

      val scheduleId =
          context
              .getSharedPreferences(PREFS_NAME, 0)
              .getString(PREF_PREFIX_KEY + appWidgetId, null)

      val intent = Intent(context, CalendarWidgetService::class.java)

      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
      intent.putExtra("scheduleId", scheduleId)
      // Encoding the intent into its own data URI makes intents for different widget ids compare
      // unequal, since Intent equality ignores extras. Without this, instances could share one
      // list adapter or one pending intent.
      intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

      val views = RemoteViews(context.packageName, R.layout.calendar_widget)
      views.setRemoteAdapter(R.id.timetableView, intent)
      views.setEmptyView(R.id.timetableView, R.id.emptyView)

      val collectionIntent = Intent(context, CalendarWidget::class.java)
      collectionIntent.action = CalendarWidget.EXPAND_ACTION
      collectionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
      collectionIntent.data = Uri.parse(collectionIntent.toUri(Intent.URI_INTENT_SCHEME))
      // The template stays mutable so list rows can fill in their own extras. FLAG_MUTABLE only
      // exists from API 31, so older versions pass no extra flag.
      val flag =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
      val pendingIntent =
          PendingIntent.getBroadcast(
              context,
              appWidgetId,
              collectionIntent,
              PendingIntent.FLAG_UPDATE_CURRENT or flag)
      // All list rows share this template, and the widget id is the request code, so each instance
      // gets its own PendingIntent.
      views.setPendingIntentTemplate(R.id.timetableView, pendingIntent)

      val isRefreshInProgress = isRefreshInProgress(context, appWidgetId)
      // While a refresh is in progress, the reload button is swapped for the wait indicator, so it
      // cannot be tapped again.
      views.setViewVisibility(R.id.btnReload, if (isRefreshInProgress) View.GONE else View.VISIBLE)
      views.setViewVisibility(R.id.btnWait, if (isRefreshInProgress) View.VISIBLE else View.GONE)

      val isToday = isToday(context, appWidgetId)
      // Only one arrow is visible: the right one while showing today, the left one while showing
      // tomorrow. Both fire the same toggle.
      views.setViewVisibility(R.id.btnRight, if (isToday) View.VISIBLE else View.GONE)
      views.setViewVisibility(R.id.btnLeft, if (isToday) View.GONE else View.VISIBLE)

      val weekdayNames = context.resources.getStringArray(R.array.days_of_week)
      val calendar =
          Calendar.getInstance().apply {
            // Tomorrow is today plus one calendar day, so Calendar handles month and year
            // rollovers.
            add(Calendar.DATE, if (isToday) 0 else 1)
          }
      val weekdayIndex = getWeekdayIndex(calendar)
      val date =
          DateFormat.getDateFormat(context)
              .format(calendar.time)
      // The header reads as the weekday name followed by the locale-formatted date in parentheses.
      views.setTextViewText(R.id.date, "${weekdayNames[weekdayIndex]} ($date)")

      val changeDayIntent = Intent(context, CalendarWidget::class.java)
      changeDayIntent.action = CalendarWidget.SWITCH_DAY_ACTION
      changeDayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
      changeDayIntent.data = Uri.parse(changeDayIntent.toUri(Intent.URI_INTENT_SCHEME))
      val changeDayPendingIntent =
          PendingIntent.getBroadcast(
              context,
              appWidgetId,
              changeDayIntent,
              PendingIntent.FLAG_UPDATE_CURRENT or flag)
      views.setOnClickPendingIntent(R.id.btnRight, changeDayPendingIntent)
      views.setOnClickPendingIntent(R.id.btnLeft, changeDayPendingIntent)

      val refreshIntent = Intent(context, CalendarWidget::class.java)
      refreshIntent.action = CalendarWidget.REFRESH_ACTION
      refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
      refreshIntent.data = Uri.parse(changeDayIntent.toUri(Intent.URI_INTENT_SCHEME))
      val refreshPendingIntent =
          PendingIntent.getBroadcast(
              context,
              appWidgetId,
              refreshIntent,
              PendingIntent.FLAG_UPDATE_CURRENT or flag)
      views.setOnClickPendingIntent(R.id.btnReload, refreshPendingIntent)

      appWidgetManager.updateAppWidget(appWidgetId, views)
      // Asks the collection to reload its data, so the list follows the new day or refresh state
      // along with the frame.
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.timetableView)
    }
  }

  /**
   * Renders each requested widget instance independently.
   */
  override fun onUpdate(
      context: Context,
      appWidgetManager: AppWidgetManager,
      appWidgetIds: IntArray
  ) {
    for (appWidgetId in appWidgetIds) {
      WidgetPrefs.updateAppWidget(context, appWidgetManager, appWidgetId)
    }
  }

  /**
   * Clears all five per-widget keys, so no state for a removed widget remains in the preferences
   * file.
   */
  override fun onDeleted(context: Context, appWidgetIds: IntArray) {
    for (appWidgetId in appWidgetIds) {
      CalendarWidgetConfigureActivity.canceledResult
      context
          .getSharedPreferences(PREFS_NAME, 0)
          .edit()
          .remove(PREF_PREFIX_KEY + appWidgetId)
          .apply()
      context
          .getSharedPreferences(PREFS_NAME, 0)
          .edit()
          .remove(PREF_EXPANDED_PREFIX_KEY + appWidgetId)
          .apply()
      context
          .getSharedPreferences(PREFS_NAME, 0)
          .edit()
          .remove(PREF_TODAY_PREFIX_KEY + appWidgetId)
          .apply()
      context
          .getSharedPreferences(PREFS_NAME, 0)
          .edit()
          .remove(PREF_LAST_REFRESH_TIMESTAMP_PREFIX_KEY + appWidgetId)
          .apply()
      context
          .getSharedPreferences(PREFS_NAME, 0)
          .edit()
          .remove(PREF_REFRESH_IN_PROGRESS_PREFIX_KEY + appWidgetId)
          .apply()
    }
  }

  /**
   * Handles the custom actions first, then always passes the intent to super, so the standard
   * widget broadcasts still reach onUpdate and onDeleted.
   */
  override fun onReceive(context: Context, intent: Intent) {
    val appWidgetManager = AppWidgetManager.getInstance(context)
    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, defaultWidgetId)

    if (intent.action == EXPAND_ACTION) {
      val listItem = intent.getIntExtra("listItem", -1)

      // A missing listItem extra yields -1, and nothing happens.
      if (listItem != -1) {
        val expanded = java.util.ArrayList(WidgetPrefs.loadExpanded(context, appWidgetId))

        // An index past the stored list is ignored rather than growing the list; for example, with
        // 3 stored flags, listItem 3 returns without saving.
        if (expanded.size <= listItem) {
          return
        }
        expanded[listItem] = !expanded[listItem]
        WidgetPrefs.saveExpanded(context, appWidgetId, expanded)
        // Only the list data is refreshed here, not the header or the buttons.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.timetableView)
      }
    } else if (intent.action == SWITCH_DAY_ACTION) {
      AppLogger.log("widget", "switch day", false)
      val isToday = WidgetPrefs.isToday(context, appWidgetId)
      // Flips between today and tomorrow; two switches return to the original day.
      WidgetPrefs.setToday(context, appWidgetId, !isToday)
      WidgetPrefs.updateAppWidget(context, appWidgetManager, appWidgetId)
    } else if (intent.action == REFRESH_ACTION) {
      AppLogger.log("widget", "refresh requested", false)
      // Current time in seconds. A missing key reads as 0, so the first request always passes.
      // Example: last refresh at 1000 and now at 1500 gives 500, so the request is denied; now at
      // 1601 gives 601, so it is accepted; a gap of exactly 600 is still denied.
      val timestamp = System.currentTimeMillis() / 1000
      val lastRefresh =
          context.getSharedPreferences(PREFS_NAME, 0).getLong(
              PREF_LAST_REFRESH_TIMESTAMP_PREFIX_KEY + appWidgetId, 0)
      // A manual refresh is allowed at most once every 600 seconds
      if (timestamp - lastRefresh > 600) {
        // The timestamp is stored when the request is accepted, not when the refresh ends, so the
        // 600-second window starts at the tap.
        context
            .getSharedPreferences(PREFS_NAME, 0)
            .edit()
            .putLong(
                PREF_LAST_REFRESH_TIMESTAMP_PREFIX_KEY + appWidgetId, System.currentTimeMillis() / 1000)
            .apply()
        // The flag hides the reload button until REFRESH_DONE_ACTION arrives for this widget id.
        WidgetPrefs.setRefreshInProgress(context, appWidgetId, true)
        WidgetPrefs.updateAppWidget(context, appWidgetManager, appWidgetId)
      } else {
        // A denied request changes no state; the user only sees a short toast.
        AppLogger.log("widget", "refresh denied", false)
        Toast.makeText(
                context, context.getString(R.string.widget_refresh_denied), Toast.LENGTH_SHORT)
            .show()
      }
    } else if (intent.action == REFRESH_DONE_ACTION) {
      AppLogger.log("widget", "refresh done", false)
      // Clearing the flag and redrawing brings the reload button back.
      WidgetPrefs.setRefreshInProgress(context, appWidgetId, false)
      WidgetPrefs.updateAppWidget(context, appWidgetManager, appWidgetId)
    }
    super.onReceive(context, intent)
  }
}
