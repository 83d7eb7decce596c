/*
 * Date and time helpers: they parse and check strings in the "yyyy-MM-dd HH:mm:ss" pattern,
 * compare calendars by day and by Monday-based week, format dates with an English locale, and
 * write events into the device calendar provider. The date, time and calendar-selection dialogs
 * are shown while the caller suspends, until the dialog resumes the continuation it was given.
 * insertCalendarEvent needs a calendar id of the kind pickCalendarId returns. Both of those throw
 * MissingCalendarPermissionException unless read and write calendar permissions are granted. The
 * week checks share setToWeekStart.
 */
package app.util

import android.Manifest
import android.content.ContentValues
import android.provider.CalendarContract
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.CacheStorage
import androidx.core.content.ContextCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.suspendCoroutine
import pl.edu.velvaro.mobilny.apputils.AsyncDatePickerFragment
import pl.edu.velvaro.mobilny.apputils.AsyncTimePickerFragment
import pl.edu.velvaro.mobilny.apputils.CalendarSelectionDialog

/**
 * Writes one event row through the content resolver. A null activity returns without doing
 * anything, and a missing permission throws before the provider is touched. The description is
 * stored empty and the timezone is fixed to Europe/Warsaw whatever the device zone. Guests may
 * neither invite others nor see the guest list.
 */
@Throws(MissingCalendarPermissionException::class)
fun insertCalendarEvent(
    calendarId: String,
    title: String,
    location: String,
    startMillis: Long,
    endMillis: Long,
    activity: FragmentActivity?
) {
    if (activity == null) return

    // A result other than 0 (PERMISSION_GRANTED) for either permission counts as missing.
    if (ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_CALENDAR
        ) != 0 || ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.READ_CALENDAR
        ) != 0
    ) {
        throw MissingCalendarPermissionException()
    }

    val cr = activity.contentResolver
    val values = ContentValues().apply {
        put(CalendarContract.Events.DTSTART, startMillis)
        put(CalendarContract.Events.DTEND, endMillis)
        put(CalendarContract.Events.TITLE, title)
        put(CalendarContract.Events.DESCRIPTION, "")
        put(CalendarContract.Events.CALENDAR_ID, calendarId)
        put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Warsaw")
        put(CalendarContract.Events.EVENT_LOCATION, location)
        put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, "0")
        put(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, "0")
    }
    cr.insert(CalendarContract.Events.CONTENT_URI, values)
}

/**
 * Shows the date picker and suspends until the fragment resumes the stored continuation with the
 * chosen Calendar.
 */
suspend fun pickDate(fragmentManager: FragmentManager): Calendar {
    return suspendCoroutine { cont ->
        AsyncDatePickerFragment().apply { continuation = cont }.show(
            fragmentManager,
            "datePickerDialog"
        )
    }
}

/**
 * Asks for a date first, then a time on the same fragment manager, and writes hour, minute and
 * zero seconds into the picked Calendar, e.g. a picked 14:05 becomes 14:05:00 on the chosen day.
 */
suspend fun pickDateTime(fragmentManager: FragmentManager): Calendar {
    return pickDate(fragmentManager).apply {
        val (hour, minute) = suspendCoroutine { cont ->
            AsyncTimePickerFragment().apply { continuation = cont }.show(
                fragmentManager,
                "timePickerDialog"
            )
        }
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
    }
}

/**
 * Either null input returns false. An unparseable string becomes epoch millis 0 through
 * asCalendarOrThrow, so it compares as that instant rather than failing. Both day-of-year and year
 * must match, so the same day number in different years differs.
 */
fun isSameDay(date: String?, fromWhichDay: Calendar?): Boolean {
    if (date == null) return false
    if (fromWhichDay == null) return false
    val other = date.asCalendarOrThrow()
    return (other[Calendar.DAY_OF_YEAR] == fromWhichDay[Calendar.DAY_OF_YEAR] &&
            other[Calendar.YEAR] == fromWhichDay[Calendar.YEAR])
}

fun isSameWeek(day1: Calendar?, day2: Calendar?): Boolean {
    if (day1 == null) return false
    if (day2 == null) return false
    // Clones keep the callers' calendars untouched, since setToWeekStart shifts them in place.
    val day1Clone = day1.clone() as Calendar
    val day2Clone = day2.clone() as Calendar
    setToWeekStart(day1Clone)
    setToWeekStart(day2Clone)
    return (day1Clone[Calendar.DAY_OF_YEAR] == day2Clone[Calendar.DAY_OF_YEAR] &&
            day1Clone[Calendar.YEAR] == day2Clone[Calendar.YEAR])
}

/**
 * Returns "HH:mm - HH:mm" only when both strings pass the strict datetime check, otherwise null.
 * Characters 11 to 15 hold hour and minute, e.g. values ending 08:30:00 and 10:15:00 give "08:30 -
 * 10:15".
 */
fun formatTimeRange(start: String?, end: String?): String? {
    if (start != null && end != null && start.isValidDateTime() && end.isValidDateTime()) {
        val startTime = start.substring(11, 16)
        val endTime = end.substring(11, 16)

        return "$startTime - $endTime"
    }
    return null
}

/**
 * Locale.ENGLISH keeps month and day names independent of the device locale; a new formatter is
 * built on each call.
 */
fun format(time: Date, dateFormat: String): String = SimpleDateFormat(dateFormat, Locale.ENGLISH).format(time)
fun Date.formatIso(): String = format(this, "yyyy-MM-dd")

/**
 * Monday-first index: Monday 0 through Sunday 6, with any other value falling back to 0.
 */
fun getWeekdayIndex(calendar: Calendar): Int {
    return when (calendar[Calendar.DAY_OF_WEEK]) {
        Calendar.MONDAY -> 0
        Calendar.TUESDAY -> 1
        Calendar.WEDNESDAY -> 2
        Calendar.THURSDAY -> 3
        Calendar.FRIDAY -> 4
        Calendar.SATURDAY -> 5
        Calendar.SUNDAY -> 6
        else -> 0
    }
}

/**
 * Walks back one day at a time until Monday, keeping the time of day. A Monday comes back
 * unchanged and a Sunday steps back six days.
 */
fun Date?.getWeekStart(): Date? {
    if (this == null) {
        return null
    }

    val calendar = Calendar.getInstance()
    calendar.time = this
    val firstDayOfWeek = Calendar.MONDAY
    calendar.firstDayOfWeek = firstDayOfWeek
    while (calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
        calendar.add(Calendar.DAY_OF_MONTH, -1)
    }
    return calendar.time
}

/**
 * Parses leniently and compares with now. A null receiver or text the pattern cannot parse counts
 * as not past.
 */
fun String?.isPast(): Boolean {
    if (this == null) return false
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    val currentTime = Calendar.getInstance()

    try {
        val givenDate = dateFormat.parse(this)!!
        return givenDate.before(currentTime.time)
    } catch (e: ParseException) {
        return false
    }
}

/**
 * The difference must be strictly over 300000 ms, so exactly five minutes is not older, and a
 * future timestamp gives a negative difference and false.
 */
fun isOlderThanFiveMinutes(date: Long): Boolean {
    val differenceInMillis = Date().time - date
    val fiveMinutesInMillis = 5 * 60 * 1000
    return differenceInMillis > fiveMinutesInMillis
}

private fun String.asCalendarOrThrow(): Calendar {
    return Calendar.getInstance().also {
        it.timeInMillis = parseMillis(failValue = 0L)
    }
}

/**
 * Any failure yields failValue instead of epoch millis, whether from a null receiver, a null parse
 * result or a thrown exception.
 */
fun String?.parseMillis(
    failValue: Long
): Long {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    return runCatching {
        this?.let {
            dateFormat.parse(it)?.time ?: failValue
        } ?: failValue
    }.getOrDefault(failValue)
}

/**
 * Pick a CalendarId for a target calendar
 * 1. If the user has only one CalendarId, return it.
 * 2. If the user has no CalendarIds, throw an [ApiException2].
 * 3. If the user has more than one CalendarId, check if they specified their choice (remembered by [CacheStorage])
 * 4. If not, show a pick dialog and remember the choice
 *
 * @return the picked calendar id
 */
@Throws(
    MissingCalendarPermissionException::class,
    ApiException2::class
)
/**
 * Visible primary calendars are queried first, and if that gives no cursor or no rows, all visible
 * calendars are queried. Rows with a blank id or name are skipped. A single id is returned without
 * touching the cache. With several ids, a remembered id is reused only if it is still among them;
 * otherwise the dialog result is taken. A non-null result is stored as the new default.
 */
suspend fun pickCalendarId(
    activity: FragmentActivity?,
    fragmentManager: FragmentManager?
): String? {
    if (activity == null || fragmentManager == null) return null

    if (ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_CALENDAR
        ) != 0 || ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.READ_CALENDAR
        ) != 0
    ) {
        throw MissingCalendarPermissionException()
    }

    val cr = activity.contentResolver
    val projection = arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
    var cursor =
        cr.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            "${CalendarContract.Calendars.VISIBLE} = 1 AND ${CalendarContract.Calendars.IS_PRIMARY}=1",
            null,
            "${CalendarContract.Calendars._ID} ASC"
        )

    // Elvis binds tighter than <=, so a null cursor counts as zero rows and triggers the broader
    // query.
    if (cursor?.count ?: 0 <= 0){
        cursor?.close()
        cursor = cr.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            "${CalendarContract.Calendars.VISIBLE} = 1",
            null,
            "${CalendarContract.Calendars._ID} ASC"
        )
    }

    val ids = mutableListOf<String>()
    val names = mutableListOf<String>()

    if (cursor == null) return null

    cursor.apply {
        while (moveToNext()) {
            val id = getColumnIndex(projection[0]).takeIf { it >= 0 }?.let { getString(it) }
            val name = getColumnIndex(projection[1]).takeIf { it >= 0 }?.let { getString(it) }

            if (id.isNullOrBlank() || name.isNullOrBlank()) continue

            ids.add(id)
            names.add(name)
        }

        cursor.close()
    }

    if (ids.isEmpty()) {
        throw ApiException2()
    }

    if (ids.size == 1) {
        return ids.first()
    }

    val rememberedChoice = CacheStorage.readByKey(CacheStorage.CacheKey.DEFAULT_CALENDAR) as String?
    var pickedId =
        if (rememberedChoice !== null && ids.contains(rememberedChoice)) rememberedChoice else null
    if (pickedId == null) {
        pickedId = suspendCoroutine { cont ->
            CalendarSelectionDialog(
                cont,
                names.toTypedArray(),
                ids.toTypedArray()
            ).show(fragmentManager, "askUserToPickCalendar")
        }
    }

    pickedId?.also {
        CacheStorage.writeByKey(CacheStorage.CacheKey.DEFAULT_CALENDAR, it)
    }

    return pickedId
}

/**
 * Moves the date back to Monday of its week, in place. DAY_OF_WEEK runs from Sunday 1 to Saturday
 * 7, so Wednesday (4) moves back 2 days. Sunday (1) gives -1, which wraps to 6 and lands on the
 * previous Monday.
 */
fun setToWeekStart(calendar: Calendar) {
    calendar.firstDayOfWeek = Calendar.MONDAY
    calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY).let { if (it < 0) it + 7 else it })
}

/**
 * Tries each pattern in order with strict parsing and returns the first success. Only a
 * ParseException moves on to the next pattern, and null means none matched.
 */
fun String.parseWithFormats(tryFormats: List<String>): Calendar? {
    for (format in tryFormats) {
        try {
            val dateFormat = SimpleDateFormat(format, Locale.ENGLISH)
            dateFormat.isLenient = false
            return Calendar.getInstance().also { it.time = dateFormat.parse(this)!! }
        } catch (_: ParseException) {
        }
    }
    return null
}

fun String.parseDateTime(): Calendar? {
    return parseWithFormats(listOf("yyyy-MM-dd HH:mm:ss"))
}

/**
 * Strict parse plus a format round trip: the string must be reproduced exactly. Trailing text or
 * an unpadded field, such as a one-digit hour, therefore fails even where parsing alone succeeds.
 */
fun String?.isValidDateTime(): Boolean {
    if (this != null) {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            dateFormat.isLenient = false
            dateFormat.parse(this)
            val date = dateFormat.parse(this)
            this == dateFormat.format(date!!)
        } catch (e: ParseException) {
            false
        }
    }
    return false
}
