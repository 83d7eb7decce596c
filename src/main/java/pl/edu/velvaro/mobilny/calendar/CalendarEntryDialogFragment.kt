/*
 * Builds an AlertDialog that shows one calendar entry: its type colour, its time range, its name
 * and a description chosen by entry type, plus a button wired to EntryClickListener. The layout is
 * inflated without a parent, filled from entry when entry is present, and then set as the
 * builder's view. Without an attached activity the call throws IllegalStateException.
 */
package pl.edu.velvaro.mobilny.calendar

import app.util.parseDateTime
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import util.formatDate
import util.getLangString
import calendar.getCalendarColor
import calendar.getCalendarTitle
import calendar.EntryClickListener
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.poznan.ue.mobilny.R

class CalendarEntryDialogFragment @JvmOverloads constructor(
        val entry : CalendarEntry? = null) : DialogFragment() {
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return this.activity?.let {
            val layoutInflater = it.layoutInflater
            val builder= AlertDialog.Builder(it)

            // The root is null because the AlertDialog supplies the parent, which is why the
            // InflateParams lint warning is suppressed.
            val view = layoutInflater.inflate(R.layout.fragment_calendar_activity_dialog
                , null) as ViewGroup
            // With a null entry, the dialog shows the inflated layout unfilled.
            entry?.run{
                view.setBackgroundColor(getCalendarColor(view.context
                        , entryType))
                view.contentDescription = view.context
                        .getString(R.string.fragment_timetable_dialog_accessibility)
                val timeTextView = view.findViewById<TextView>(R.id.textViewTime)
                // Each end is parsed, then formatted as day.month hour:minute. A missing or
                // unparseable date becomes an empty string, so an entry with no start shows " - "
                // followed by the end time.
                val timeString = StringBuilder().
                        append(startDate?.let { it.parseDateTime() }?.let { formatDate(it.time, "dd.MM HH:mm") } ?: "")
                        .append(" - ")
                        .append(endDate?.let { it.parseDateTime() }?.let { formatDate(it.time, "dd.MM HH:mm") } ?: "")
                        .toString()
                timeTextView.text = timeString
                view.findViewById<TextView>(R.id.textViewActivityName).text =
                        getLangString(name)

                // The four listed types show the entry's own localized description. Any other type
                // shows a title from getCalendarTitle, or an empty string when resources is null.
                view.findViewById<TextView>(R.id.textViewActivityDescription).text =
                        when(entryType){
                            "registration", "token_registration", "exam_registration", "user_event"
                                -> getLangString(description)
                            else -> view.context.resources?.let { resources ->
                                getCalendarTitle(resources, entryType)
                            } ?: ""
                        }
                view.findViewById<ImageButton>(R.id.imageButtonAddMeeting).setOnClickListener(
                        EntryClickListener(0, this, view.context))
            }
            builder.setView(view)
            return builder.create()
        }?: throw IllegalStateException("no activity")
    }
}
