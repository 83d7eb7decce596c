/*
 * Maps a calendar type string to an icon drawable, a resolved theme color or a localized title,
 * using a when on the string; null falls through to each function's else branch. The icon function
 * returns null only for "academic_year" and otherwise gives a drawable, with a help icon for
 * unknown ids. Several types share an icon: "break" and "holidays" use one, "dean" and "rector"
 * use another, and "registration" and "token_registration" use a third.
 */
package calendar

import android.content.Context
import android.content.res.Resources
import androidx.annotation.DrawableRes
import app.util.resolveThemeAttribute
import pl.poznan.ue.mobilny.R

/*
 * Helpers which map calendar types to their
 * names, colors and icon images.
 */

@DrawableRes
fun getCalendarIcon(calendarId: String?) = when (calendarId) {
    "academic_year" -> null
    "exam_session" -> R.drawable.ic_exam_calendar_24dp
    "break" -> R.drawable.ic_break_calendar_24dp
    "holidays" -> R.drawable.ic_break_calendar_24dp
    "public_holidays" -> R.drawable.ic_flag_calendar_24dp
    "dean" -> R.drawable.ic_rector_calendar_24dp
    "rector" -> R.drawable.ic_rector_calendar_24dp
    "registration" -> R.drawable.ic_register_calendar_24dp
    "token_registration" -> R.drawable.ic_register_calendar_24dp
    "exam_registration" -> R.drawable.ic_exam_register_calendar_24dp
    "christmas" -> R.drawable.ic_christmas_calendar_24dp
    "easter" -> R.drawable.ic_easter_egg_calendar_24dp
    "links_edit" -> R.drawable.ic_attach_calendar_24dp
    "user_event" -> R.drawable.ic_user_calendar_24dp
    else -> R.drawable.ic_help_black_24dp
}

/**
 * Maps seven holiday-like types to one holiday attribute. Exam session and exam registration share
 * the exam attribute, while null and unknown ids get textColorSecondary. The chosen attribute id
 * is then passed to context.resolveThemeAttribute, so the result depends on the context's current
 * theme.
 */
fun getCalendarColor(context: Context, calendarId: String?) = when (calendarId) {
    "public_holidays",
    "easter",
    "rector",
    "christmas",
    "holidays",
    "dean",
    "break" -> R.attr.calendar_holiday
    "registration" -> R.attr.calendar_register
    "token_registration" -> R.attr.calendar_register
    "exam_session" -> R.attr.calendar_exam
    "exam_registration" -> R.attr.calendar_exam
    "links_edit" -> R.attr.calendar_attach
    "user_event" -> R.attr.calendar_user
    else -> R.attr.textColorSecondary
}.let { colorId -> context.resolveThemeAttribute(colorId) }

/**
 * Unlike icons and colors, every known id here has its own string, so "token_registration" is
 * titled differently from "registration". Null and unknown ids both get the unknown-calendar
 * string.
 */
fun getCalendarTitle(resources: Resources, calendarId: String?) = resources
        .getString(when (calendarId) {
            "academic_year" -> R.string.fragment_calendar_academic_year
            "exam_session" -> R.string.fragment_calendar_exam_session
            "break" -> R.string.fragment_calendar_break
            "dean" -> R.string.fragment_calendar_dean
            "rector" -> R.string.fragment_calendar_rector
            "registration" -> R.string.fragment_calendar_register
            "token_registration" -> R.string.fragment_calendar_token_register
            "exam_registration" -> R.string.fragment_calendar_exam_register
            "holidays" -> R.string.fragment_calendar_holidays
            "public_holidays" -> R.string.fragment_calendar_public_holidays
            "christmas" -> R.string.fragment_calendar_christmas
            "easter" -> R.string.fragment_calendar_easter
            "links_edit" -> R.string.fragment_calendar_links_edit
            "user_event" -> R.string.fragment_calendar_user_event
            else -> R.string.fragment_calendar_unknown
        })
