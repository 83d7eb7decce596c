/*
 * Supplies the rows of a home-screen widget list with the user's timetable activities for today or
 * tomorrow. updateData runs from onCreate and onDataSetChanged. It reads this widget's saved
 * preferences (expanded rows, the today/tomorrow choice and a refresh flag). It then either
 * applies only those preferences or reloads both days through fetchDayActivities, and sends a
 * refresh-done broadcast if a refresh was pending. getCount and getViewAt read the same state
 * under one lock: one row per activity, or a single failure row when the shown day's model is not
 * dated today.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import app.util.formatTimeRange
import app.util.getLangTextOrEmpty
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import app.base.AppLanguage
import app.timetable.data.TimetableModuleModel
import app.timetable2.TimetableLoader
import app.util.AppLogger
import kotlinx.coroutines.runBlocking
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.poznan.ue.mobilny.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimetableWidgetFactory(
        val context: Context,
        intent: Intent
) : RemoteViewsService.RemoteViewsFactory {

  /**
   * Falls back to INVALID_APPWIDGET_ID when the extra is missing. Every preference read and write
   * in this class is keyed by this id.
   */
  private val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

  /**
   * Cached expanded state of the list items, by position
   */
  private var expandedItems = ArrayList<Boolean>()

  /**
   * Both models start with timestamp 0L. Until a load replaces them, isDataForToday is false and
   * updateData cannot take its preferences-only shortcut.
   */
  private var todayTimetable = TimetableModuleModel(emptyList(), 0L)
  private var tomorrowTimetable = TimetableModuleModel(emptyList(), 0L)

  var showingToday = true
  /**
   * Guards the two models, expandedItems and showingToday, so updateData cannot swap them while
   * getCount or getViewAt is reading.
   */
  private val lock = Any()

  /**
   * Only grows the list: if the shown day has more activities than stored flags, the list becomes
   * all-false at the new size and is saved. For example, 3 flags and 5 activities give 5 false
   * flags. A longer list is kept as is.
   */
  private fun resetExpandedItems() {
    if((if (showingToday) todayTimetable else tomorrowTimetable).timetable.size > expandedItems.size) {
      val size = (if (showingToday) todayTimetable else tomorrowTimetable).timetable.size
      expandedItems = BooleanArray(size) { _ -> false }.toCollection(ArrayList())
      CalendarWidget.WidgetPrefs.saveExpanded(context, appWidgetId, expandedItems)
    }
  }

  /**
   * Each element of the pair is null when its load threw. A null activity list becomes an empty
   * model instead.
   */
  private fun loadTodayAndTomorrow(): Pair<TimetableModuleModel?, TimetableModuleModel?> {
    val loader: (String) -> TimetableModuleModel? = { start ->
      try {
        TimetableModuleModel.create(
                fetchDayActivities(this@TimetableWidgetFactory, start)
                        ?: emptyList(),
                emptyMap(),
                emptyMap(),
                emptyMap()
        )
      } catch (exception: Exception) {
        null
      }
    }

    // Dates use yyyy-MM-dd with Locale.ENGLISH, so digits stay ASCII whatever the device locale
    // is.
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            .format(Calendar.getInstance().time)

    // Calendar.add rolls month and year over, so the last day of a month yields the first of the
    // next.
    val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            .format(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)

    return Pair(loader(today), loader(tomorrow))
  }

  /**
   * Compares year and day-of-year in the default time zone. The initial timestamp 0L never matches
   * a current date, so that case counts as stale.
   */
  private fun isDataForToday(): Boolean {
    val lastUpdateTimestampMs = (if (showingToday) todayTimetable else tomorrowTimetable).lastUpdateTimestampMs
    val calendarLastUpdate = Calendar.getInstance().also { it.timeInMillis = lastUpdateTimestampMs }
    val today = Calendar.getInstance()
    return calendarLastUpdate[Calendar.YEAR] == today[Calendar.YEAR] &&
        calendarLastUpdate[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
  }

  override fun onCreate() {
    updateData()
  }

  override fun onDestroy() {
  }

  override fun getViewAt(position: Int): RemoteViews {
    AppLogger.log("widget", "inflateActivityView", false)
    synchronized(lock) {
      // Stale data shows a single failure layout instead of an activity row.
      if (!isDataForToday()) {
        return RemoteViews(context.packageName, R.layout.widget_data_download_fail)
      }

      // A position beyond the activity list returns this blank item layout unfilled.
      val timetable = RemoteViews(context.packageName, R.layout.widget_timetable_list_item)

      // set data
      val activity = (if (showingToday) todayTimetable else tomorrowTimetable).timetable.getOrNull(position)
              ?: return timetable
      val course = activity.course

      val courseId = course?.id ?: ""
      val timeLapse = formatTimeRange(activity.startTime, activity.endTime) ?: ""
      val className = course?.name.getLangTextOrEmpty()
      val classtypeId = course?.classtypeId ?: ""
      val classType = course?.classtype.getLangTextOrEmpty()
      val classRoom = activity.activityLocation?.roomNumber ?: ""
      val classBuilding = activity.activityLocation?.name.getLangTextOrEmpty()
      val buildingId = activity.activityLocation?.buildingId ?: ""
      val termId = course?.termId ?: ""
      val classGrade = activity.lecturers

      // Takes characters 11 to 15, the HH:mm part of a "yyyy-MM-dd HH:mm…" timestamp. This needs a
      // string of at least 16 characters.
      val timeFrom = activity.startTime?.slice(11 until 16)
      val timeTo = activity.endTime?.slice(11 until 16)

      timetable.setTextViewText(R.id.timeFrom, timeFrom)
      timetable.setTextViewText(R.id.timeTo, timeTo)
      timetable.setTextViewText(R.id.className, className)
      timetable.setTextViewText(R.id.classType, classType)
      timetable.setTextViewText(R.id.classRoom, context.getString(R.string.fragment_timetable_room_number, classRoom))
      timetable.setTextViewText(R.id.classBuilding, classBuilding)

      // show or hide expanded area
      if (expandedItems.getOrNull(position) == true) {
        // A position with no stored flag counts as collapsed. Expanding shows the detail area and
        // class type and swaps the expand button for collapse.
        timetable.setViewVisibility(R.id.expandedItem, View.VISIBLE)
        timetable.setViewVisibility(R.id.classType, View.VISIBLE)
        timetable.setViewVisibility(R.id.btnCollapse, View.VISIBLE)
        timetable.setViewVisibility(R.id.btnExpand, View.GONE)
      } else {
        timetable.setViewVisibility(R.id.expandedItem, View.GONE)
        timetable.setViewVisibility(R.id.classType, View.GONE)
        timetable.setViewVisibility(R.id.btnCollapse, View.GONE)
        timetable.setViewVisibility(R.id.btnExpand, View.VISIBLE)
      }


      // set intent which contains position of the item on the adapter list
      val fillInIntent = Intent()
      // The row position travels in the "listItem" extra, merged into the list's click template on
      // tap.
      fillInIntent.putExtra("listItem", position)


      // The row and both buttons get the same fill-in intent, each carrying only the position.
      timetable.setOnClickFillInIntent(R.id.item, fillInIntent)
      timetable.setOnClickFillInIntent(R.id.btnCollapse, fillInIntent)
      timetable.setOnClickFillInIntent(R.id.btnExpand, fillInIntent)

      // Colour lookup order: an entry for the class type id, then the "default" entry, then the
      // blue3 resource.
      val color = when {
        AppLanguage.defaultColors.containsKey(classtypeId) ->
          AppLanguage.defaultColors[classtypeId]!!
        AppLanguage.defaultColors.containsKey("default") ->
          AppLanguage.defaultColors["default"]!!
        else -> ContextCompat.getColor(context, R.color.blue3)

      }
      // RemoteViews invokes setBackgroundColor on the target view with this int.
      timetable.setInt(R.id.layoutCourseNameAndType, "setBackgroundColor", color )
      return timetable
    }

  }

  override fun getCount(): Int {
    synchronized(lock) {
      // Returns 1 while stale so that getViewAt's single failure row is shown.
      return if (!isDataForToday())
        1
      else
        (if (showingToday) todayTimetable else tomorrowTimetable).timetable.size
    }
  }

  override fun hasStableIds() = true

  override fun getLoadingView() = null

  override fun getViewTypeCount() = 3

  /**
   * Ids equal positions, which is what hasStableIds relies on.
   */
  override fun getItemId(position: Int) = position.toLong()

  override fun onDataSetChanged() {
    updateData()
  }

  private fun updateData() {
    synchronized(lock) {
      // Saved API tokens are loaded before any fetch below needs them.
      UsosApi.loadSavedApiTokens(context)

      val newExpandedItems = ArrayList(CalendarWidget.WidgetPrefs.loadExpanded(context, appWidgetId))
      val newShowingToday = CalendarWidget.WidgetPrefs.isToday(context, appWidgetId)
      val refreshInProgress = CalendarWidget.WidgetPrefs.isRefreshInProgress(context, appWidgetId)

      // With no refresh pending, some data already loaded, and only preferences changed, this
      // applies the new flags and day choice and returns without a network call.
      if (!refreshInProgress && todayTimetable.lastUpdateTimestampMs != 0L &&
              (newExpandedItems != this.expandedItems || newShowingToday != this.showingToday)) {
        this.expandedItems = newExpandedItems
        this.showingToday = newShowingToday
        resetExpandedItems()
        return
      }

      // All other cases reload both days. This includes the first run and any pending refresh.
      val (new_todayTimetable, new_tomorrowTimetable) = loadTodayAndTomorrow()

      // A different, successfully loaded today model collapses all rows and switches back to
      // today, saving both preferences. A failed or equal load keeps the current state.
      if (new_todayTimetable != null && new_todayTimetable != todayTimetable) {
        this.expandedItems = BooleanArray(
                new_todayTimetable.timetable.size) { _ -> false
        }.toCollection(ArrayList())
        this.showingToday = true

        CalendarWidget.WidgetPrefs.saveExpanded(context, appWidgetId, this.expandedItems)
        CalendarWidget.WidgetPrefs.setToday(context, appWidgetId, true)
        this.todayTimetable = new_todayTimetable
      }
      if (new_tomorrowTimetable != null && new_tomorrowTimetable != tomorrowTimetable) {
        this.tomorrowTimetable = new_tomorrowTimetable
      }

      // When a refresh was requested, this tells CalendarWidget it finished, addressed to this
      // widget's id.
      if (refreshInProgress) {
        val showProgressIntent = Intent(context, CalendarWidget::class.java)
        showProgressIntent.action = "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_DONE_ACTION"
        showProgressIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Putting the intent's own URI in its data makes it differ from other widgets' intents
        // under intent matching. The request code is also the widget id.
        showProgressIntent.data = Uri.parse(showProgressIntent.toUri(Intent.URI_INTENT_SCHEME))
        // FLAG_IMMUTABLE is added only from API 23, where the constant exists.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val pendingProgressIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId,
                showProgressIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or flags)
        pendingProgressIntent.send()
      }
    }
  }


  companion object {
    /**
     * Asks for one day starting at startDate, with the listed fields joined by "|". runBlocking
     * holds the calling thread until TimetableLoader.load returns. The result is null or a list
     * exactly as the loader gives it.
     */
    fun fetchDayActivities(
            widget: TimetableWidgetFactory,
            startDate: String
    ): List<Timetable>? {

      val fieldsList = listOf(
              "type",
              "start_time", "end_time",
              "course_id", "course_name", "classtype_name",
              "lecturer_ids",
              "building_name", "building_id",
              "room_number",
              "unit_id", "classtype_id"
      )

      val params = HashMap<String, String>()
      params["fields"] = TextUtils.join("|", fieldsList)
      params["days"] = 1.toString()
      params["start"] = startDate


      return runBlocking {
        TimetableLoader.load(params)
      }
    }
  }


}
