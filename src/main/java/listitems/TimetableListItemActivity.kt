/*
 * Wraps a possibly null class as a timetable row; timelapse is computed on every read from the
 * model's start and end times.
 */
package listitems

import app.timetable.data.ActivityModel
import app.util.formatTimeRange

/**
 * A class row; its time range is shown as "start - end", empty when the times are missing.
 */
class TimetableListItemActivity(val activityModel: ActivityModel?) : TimetableListItem(ItemType.ACTIVITY) {
    val timelapse: String
        get() = formatTimeRange(activityModel?.startTime, activityModel?.endTime) ?: ""
}
