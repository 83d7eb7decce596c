/*
 * Renders one day's timetable as a vertical scale: it builds a card for each activity, merges
 * cards whose times overlap into conflict groups, picks the visible range of minutes, and then
 * draws hour labels, separator lines and an optional current-time marker. `setTimetable` stores
 * the data and the display flags. The actual work happens in `layoutEntries`, which runs either
 * right away or once `onLayout` first sees a non-zero width. Every call to `layoutEntries`
 * rebuilds both side panels from scratch. It also replaces `metadata`, which later steps read for
 * line positions and the view's own height.
 */
package pl.edu.velvaro.mobilny.timetable.views

import app.util.resolveThemeAttribute
import app.util.getLangTextOrEmpty
import app.util.parseDateTime
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import app.common.CardGeneratorFactory
import app.timetable.data.ActivityModel
import app.hours.HoursLayout
import app.grades.layout.Configuration
import app.util.UiUtils
import app.grades.layout.ElementGroup
import app.grades.layout.GroupLayout
import app.grades.layout.HourBuckets
import app.netutil.parseTimeOfDay
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import pl.poznan.ue.mobilny.R
import app.timetable.TimetablePageView
import timetable2.HourView
import timetable2.TimetableActivityView
import util.formatDate
import util.getLangString
import java.util.Calendar

/**
 * The inflated layout must supply every view looked up in `init`. The styleable attributes tune
 * the scale and its hour bounds.
 */
class TimetableLayout
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  private val hoursPanel: RelativeLayout
  private val separatorsPanel: RelativeLayout
  private val entriesLayout: TimetableEntriesLayout
  private val currentTimeLine: View
  private val currentTimeDot: View
  // Holds the width seen in the last layout pass, not a height. It starts at zero so that
  // `setTimetable` can tell whether a usable width has been seen yet.
  private var lastHeight = DEFAULT_ZERO
  // Stays null until `setTimetable` is called, and while it is null, tapping a card does nothing.
  private var fragment: Fragment? = null
  private var entries: List<ActivityModel> = emptyList()
  private var visibilitySettings = TimetablePageView.VisibilitySettings.NONE
  lateinit var metadata: HoursLayout
  var selectedDate: Calendar? = null

  // Null removes the bound. The value only takes effect at the next `layoutEntries`.
  fun setMaxStartHour(startHour: Int?) {
    entriesLayout.maxStartHour = startHour
  }

  fun setMinEndHour(endHour: Int?) {
    entriesLayout.minEndHour = endHour
  }

  init {
    LayoutInflater.from(context)
      .inflate(R.layout.fragment_timetable2_layout, this)

    hoursPanel = findViewById(R.id.hoursPanel)
    separatorsPanel = findViewById(R.id.separatorsPanel)
    entriesLayout = findViewById(R.id.entriesLayout)
    currentTimeLine = findViewById(R.id.currentTimeLine)
    currentTimeDot = findViewById(R.id.currentTimeDot)

    // Attributes are read by index. Intervals default to 4 and interval height to 24dp. Hours
    // before and after each default to 1. For the start and end hours, -1 stands for "not set" and
    // is turned into null.
    context.theme.obtainStyledAttributes(attrs, R.styleable.timetableLayout, 0, 0)
      .apply {
        entriesLayout.intervalsCount = getInt(3, 4)

        entriesLayout.intervalHeight = getDimension(
          2,
          context.resources.getDimension(R.dimen.dp24)
        )
        entriesLayout.hoursBefore = getInt(1, 1)
        entriesLayout.hoursAfter = getInt(0, 1)
        val endHour = getInt(5, -1)
        entriesLayout.minEndHour = endHour.takeIf { it != -1 }
        val startHour = getInt(4, -1)
        entriesLayout.maxStartHour = startHour.takeIf { it != -1 }
      }
  }

  // Rebuilding only when the width changes stops the `requestLayout` at the end of `layoutEntries`
  // from causing endless rebuilds. A zero width is recorded but skipped, since nothing can be
  // placed yet.
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    val width = right - left
    if (width != lastHeight) {
      lastHeight = width
      if (width != 0) {
        layoutEntries()
      }
    }
  }

  // The view is added to the panel before its layout params are read, because a view has none
  // until it is added. The panel generates margin-capable params, which are then given a 1dp
  // height and a top margin of `y`.
  fun addSeparatorLine(panel: RelativeLayout, y: Int, @AttrRes colorRes: Int) =
    View(context)
      .apply {
        setBackgroundColor(context.resolveThemeAttribute(colorRes))
        panel.addView(this)
        layoutParams =
          (layoutParams as MarginLayoutParams)
            .apply {
              height = context.resources.getDimension(R.dimen.dp1).toInt()
              setMargins(0, y, 0, 0)
            }
      }

  // Recreates every card from `entries`, so the caller must have set `visibilitySettings` and
  // `fragment` first.
  fun layoutEntries() {

    val views =
      ArrayList<TimetableActivityView>()

    for (entry in entries) {
      val entryView = TimetableActivityView(context)
      entryView.apply {
        val entryTypeId = entry.classTypeId
        // Meetings and exams get fixed labels. Any other type shows its raw class type id.
        val typeText =
          when (entry.activityType) {
            ActivityType.MEETING ->
              context.getString(R.string.fragment_timetable_element_meeting_type)
            ActivityType.EXAM -> context.getString(R.string.fragment_timetable_element_exam_type)
            else -> entryTypeId
          }
        // A missing or unparseable time becomes an empty string, so the label can read "-10:30".
        val begin =
          entry.startTime
            ?.let {
              it.parseDateTime()?.time?.formatDate("HH:mm")
            } ?: ""
        val end =
          entry.endTime
            ?.let {
              it.parseDateTime()?.time?.formatDate("HH:mm")
            } ?: ""
        binding.textViewTime.text = "$begin-$end"
        binding.background.background =
          context.getDrawable(R.drawable.bordered_background)
            ?.apply {
              // The background is tinted by class type id with MULTIPLY, so entries of the same
              // type share a colour.
              val color = CardGeneratorFactory.timetableColorsFunction(entryTypeId, context)
              colorFilter =
                PorterDuffColorFilter(
                  color,
                  PorterDuff.Mode.MULTIPLY
                )
            }
        binding.textViewClasstype.text = typeText

        val entryName = entry.name?.getLangString()
        val courseName = entry.course?.name.getLangTextOrEmpty()

        // Meetings show the entry's own name. Other activities show the course name.
        binding.textViewCourseName.text =
          when {
            entry.activityType == ActivityType.MEETING -> entryName ?: ""
            else -> courseName ?: ""
          }
        binding.textViewAddress.text = entry.postalAddress

        // Room and building parts that are missing are dropped before joining. With only room
        // data, no separating comma appears.
        binding.roomNumberText.text =
          arrayOf(
            entry.activityLocation
              ?.roomNumber
              ?.let {
                context.getString(R.string.fragment_timetable_element_room, it)
              },
            entry.activityLocation
              ?.buildingId
              ?.let {
                context.getString(R.string.fragment_timetable_element_building, it)
              }
          ).filterNotNull()
            .joinToString(", ")

        // When locations are hidden, the guideline moves to 100% so the upper part takes the whole
        // card.
        if (!visibilitySettings.showLocation) {
          listOf(
            binding.textViewAddress,
            binding.roomNumberText,
            binding.lowerBackground
          )
            .forEach {
              it.visibility = GONE
            }
          binding.guideline.setGuidelinePercent(1f)
        }

        // For meetings, the related users are listed in place of lecturers.
        val lecturers =
          when (entry.activityType) {
            ActivityType.MEETING -> entry.relatedUsers
            else -> entry.lecturers
          }

        binding.textViewLecturers.apply {
          if (visibilitySettings.showLecturers) {
            visibility = VISIBLE
            // Shows at most three people, each with a bold name wrapped by any titles, joined with
            // `<br>`. For example, five lecturers give three lines followed by a fourth line
            // reading "...".
            text = UiUtils.toSpanned(
              TextUtils.join(
                "<br>",
                lecturers.take(3)
                  .map {
                    val titleBefore =
                      if (it.titles?.titlesBeforeName.orEmpty().isNotEmpty()) {
                        "${it.titles?.titlesBeforeName} "
                      } else ""
                    val titleAfter =
                      if (it.titles?.titlesAfterName.orEmpty().isNotEmpty()) {
                        " ${it.titles?.titlesAfterName}"
                      } else ""
                    "$titleBefore<b>${it.getFullName().orEmpty()}</b>$titleAfter"
                  } +
                    if (lecturers.size > 3) {
                      "..."
                    } else ""
              )
            )
          } else {
            visibility = GONE
          }
        }
        binding.textViewCourseCode.apply {
          if (visibilitySettings.showCourseCode) {
            visibility = VISIBLE
            text = entry.course?.id
          } else {
            visibility = GONE
          }
        }

        // A missing time becomes 0, and these values drive both the sorting and the grouping
        // below.
        startDate = entry.startTime?.let { parseTimeOfDay(it) } ?: 0
        endDate = entry.endTime?.let { parseTimeOfDay(it) } ?: 0
        contentDescription =
          context.getString(
            R.string.fragment_timetable_element_accessibility,
            begin,
            end,
            entry.classTypeName?.getLangString(),
            courseName
          )

        // Any exception thrown while showing the dialog is caught and ignored.
        setOnEntryClickListener {
          kotlin.runCatching {
              fragment?.let {
                TimetableEntryDialogFragment(
                  entry,
                  !visibilitySettings.showLocation,
                  selectedDate
                )
                  .show(
                    it.parentFragmentManager,
                    "timetableEntry"
                  )
              }
            }
            .onFailure {
            }
        }
        views.add(this)
      }
    }

    val start = 0
    val end = 60 * 60
    // Entries that overlap in time are merged into one group
    val list = views
      .filter {
        it.overlaps(start, end)
      }
      .sorted()
      .fold(ArrayList<ElementGroup>()) { list, element ->
        if (list.isEmpty()) {
          list.add(ElementGroup(element))
          return@fold list
        }
        val group = list[(list.size - 1)]
        if (element.startDate < group.end) {
          group.end = maxOf(group.end, element.endDate)
          group.elements.add(element)
        } else {
          list.add(ElementGroup(element))
        }
        list
      }
      .map { TimetableEntriesLayout.ConflictColumn(conflict = GroupLayout(it)) }
    entriesLayout.conflictColumns = list

    entriesLayout.apply {
      // Visible range in minutes: entries widened by whole hours, then clamped to the allowed bounds
      val (newStartHour, newEndHour) =
        Configuration(
          defaultStart = maxStartHour?.let { it * 60 },
          defaultEnd = minEndHour?.let { it * 60 },
          hoursBefore = hoursBefore,
          hoursAfter = hoursAfter
        )
          .run {
            val pairs = conflictColumns.map { it.conflict }
            // Each group's start is floored to a whole hour, then `hoursBefore` hours are
            // subtracted. For example, a start of 495 with `hoursBefore` = 1 gives 480 - 60 = 420.
            val min =
              pairs
                .map {
                  -hoursBefore * 60 + it.start / 60 * 60
                }
                .minOrNull()
            // Each group's end is rounded up to a whole hour, then `hoursAfter` hours are added.
            // For example, an end of 610 with `hoursAfter` = 1 gives 660 + 60 = 720.
            val max =
              pairs
                .map {
                  (if (it.end % 60 != 0) (it.end / 60 + 1) * 60 else it.end)
                    .let { endHourDate -> hoursAfter * 60 + endHourDate }
                }
                .maxOrNull()
            // A configured start can only pull the range earlier: with `maxStartHour` 8, the
            // default of 480 and the computed 420 give 420. The configured end can only push the
            // range later. With no entries and no bounds, both sides fall back to 0. The final
            // values are clamped to `maxHoursBefore` and `maxHoursAfter`.
            Pair(
              maxOf(
                defaultStart?.let { minOf(it, min ?: it) } ?: min ?: 0,
                -maxHoursBefore * 60
              ),
              minOf(
                defaultEnd?.let { maxOf(it, max ?: it) } ?: max ?: 0,
                (maxHoursAfter + 24) * 60
              )
            )
          }
      startHour = newStartHour
      endHour = newEndHour

      eventGroups = HourBuckets(startHour, endHour)
      relayout()
    }

    // This assumes `relayout` has filled `timeScale`, because both `!!` operators throw if the
    // value is still null.
    metadata = HoursLayout(entriesLayout.timeScale!!, entriesLayout.eventGroups!!)

    // Both panels are cleared first so that repeated layout passes do not stack duplicate lines
    // and labels.
    for (panel in arrayOf(separatorsPanel, hoursPanel)) {
      panel.removeAllViews()
    }

    // `distinct` draws a midpoint shared by neighbouring hours only once. Mid lines go only on the
    // separators panel.
    metadata
      .entries
      .map { it.midPoints }
      .flatMap { it }
      .distinct()
      .forEach {
        addSeparatorLine(
          separatorsPanel,
          it.toInt(),
          R.attr.timetableMidLinesColor
        )
      }

    // Hour lines are drawn at each entry's bottom edge on both panels, so the labels and the grid
    // line up.
    for (entry in metadata.entries) {
      for (panel in arrayOf(separatorsPanel, hoursPanel)) {
        addSeparatorLine(
          panel,
          entry.endY.toInt(),
          R.attr.timetableHourLinesColor
        )
      }
    }

    for (entry in metadata.entries) {
      HourView(context)
        .apply {
          // Minutes are turned into H:MM without padding the hour, so 545 becomes "9:05".
          setHours(
            entry.hour
              .startMinutes
              .map {
                it / 60 to
                  it % 60
              }
              .map {
                "${it.first}:${if (it.second < 10) "0${it.second}" else "${it.second}"}"
              })
          hoursPanel.addView(this)
          setFrame(
            Rect(
              0,
              entry.startY.toInt(),
              hoursPanel.width,
              entry.endY.toInt()
            )
          )
        }
    }

    // The height is taken from the lowest hour edge, or 0 when there are no hours. If the view has
    // no params yet, fresh MATCH_PARENT ones are used.
    layoutParams =
      (layoutParams
        ?: ConstraintLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        ))
        .apply {
          height = metadata.entries.map { it.endY }.maxOrNull()?.toInt() ?: 0
        }

    if (visibilitySettings.showCurrentTimeLine) {
      (currentTimeLine.layoutParams as MarginLayoutParams)
        .apply { setMargins(0, metadata.currentTimeY().toInt(), 0, 0) }
        .run {
          currentTimeLine.layoutParams = this
        }

      // Matching by index works because the hour views were added to the freshly cleared panel in
      // the same order as `metadata.entries`. The range is half-open, so a time exactly on a
      // boundary marks the later hour.
      hoursPanel.children
        .filterIsInstance<HourView>()
        .toList()
        .forEachIndexed { index, hourView ->
          hourView.setCurrentHour(
            visibilitySettings.showCurrentTimeLine &&
            metadata.entries[index].run {
              startY <= metadata.currentTimeY() &&
                metadata.currentTimeY() < endY
            })
        }

      listOf(currentTimeLine, currentTimeDot)
        .forEach {
          it.visibility = VISIBLE
        }
    } else {
      listOf(currentTimeLine, currentTimeDot)
        .forEach {
          it.visibility = GONE
        }
    }

    // Both calls are needed because the height and child positions changed. The width is
    // unchanged, so the resulting `onLayout` does not rebuild again.
    invalidate()
    requestLayout()
  }

  fun setTimetable(
    elements: List<ActivityModel>,
    fragment: Fragment,
    visibilitySettings: TimetablePageView.VisibilitySettings,
    selectedDate: Calendar?
  ) {
    entries = elements
    this.fragment = fragment
    this.visibilitySettings = visibilitySettings
    this.selectedDate = selectedDate
    // If no width has been seen yet, the first `onLayout` with a non-zero width does the layout
    // instead.
    if (lastHeight != 0) {
      layoutEntries()
    }
  }

  companion object {
    const val DEFAULT_ZERO = 0
  }
}
