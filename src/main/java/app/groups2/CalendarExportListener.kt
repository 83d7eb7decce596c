/*
 * Turns a click on a group item into a calendar event. The event's data comes from two places: the
 * view's GroupItemTag and the group held in the fragment's view model. The title is the course
 * name and class type name joined by " - ". The location is the place name followed by the room
 * number. Start and end times are parsed into epoch milliseconds before CalendarIntents.addEvent
 * is called.
 */
package app.groups2

import android.view.View
import app.util.CalendarIntents
import app.util.getLangTextOrDefault
import groups.GroupItemTag
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class CalendarExportListener(@JvmField val fragment: GroupFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        view?.let {
            with(fragment) {
                // The tag must be a GroupItemTag or null. Any other type makes the cast throw.
                val tag = it.tag as GroupItemTag?
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

                // An event is added only when the tag, its location, the course name and the class
                // type name are all non-null. viewModel.data.value itself must already be set, or
                // the !! throws NullPointerException.
                @Suppress("NAME_SHADOWING")
                if (tag != null &&
                    viewModel.data.value!!.courseName != null &&
                    viewModel.data.value!!.classTypeName != null &&
                    tag.location != null
                ) {
                    try {
                        val group = viewModel.data.value!!
                        val eventTitle =
                            "${getLangTextOrDefault("", group.courseName)} - ${getLangTextOrDefault("", group.classTypeName)}"

                        val location = "${getLangTextOrDefault("", tag.location!!.name)} ${tag.location!!.roomNumber}"

                        // A missing start or end time becomes 0L rather than stopping the export.
                        // The English locale keeps parsing of the fixed pattern independent of the
                        // device locale.
                        val startDate =
                            tag.startTime?.let { dateFormat.parse(it)!!.time } ?: 0L
                        val finishDate =
                            tag.endTime?.let { dateFormat.parse(it)!!.time } ?: 0L

                        CalendarIntents.addEvent(
                            eventTitle,
                            location,
                            startDate,
                            finishDate,
                            requireContext()
                        )
                    } catch (e: ParseException) {
                        // A time string that does not match the pattern is only logged, and no
                        // event is added.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
