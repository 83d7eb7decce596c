package com.github.evdevel.colorfulcalendar

import android.graphics.drawable.Drawable
import java.util.Calendar

/**
 * An icon shown on one day of the calendar.
 */
class CalDayDecorator(val day: Calendar, val drawable: Drawable)
