package app.groups2

import android.view.View
import app.util.CalendarIntents
import app.util.getLangTextOrEmpty
import groupmodel.GroupItemTag
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel

class CalendarExportListener(@JvmField val fragment: GroupFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        view?.let {
            with(fragment) {
                val tag = it.tag as GroupItemTag?
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

                // Nothing happens unless the course name, group name and tag location are all
                // present.
                @Suppress("NAME_SHADOWING")
                if (tag != null &&
                    (viewModel as GroupViewModel).group.value!!.courseName != null &&
                    (viewModel as GroupViewModel).group.value!!.groupName != null &&
                    tag.location != null
                ) {
                    try {
                        val group = (viewModel as GroupViewModel).group.value!!
                        val eventTitle =
                            "${getLangTextOrEmpty(group.courseName)} - ${getLangTextOrEmpty(group.groupName)}"

                        val location = "${getLangTextOrEmpty(tag.location!!.name)} ${tag.location!!.roomNumber}"

                        val startDate =
                            tag.startTime?.let { dateFormat.parse(it)!!.time } ?: 0L
                        val finishDate =
                            tag.endTime?.let { dateFormat.parse(it)!!.time } ?: 0L

                        CalendarIntents.addToCalendar(
                            eventTitle,
                            location,
                            startDate,
                            finishDate,
                            Y()
                        )
                    } catch (e: ParseException) {
                        // A malformed time aborts the export and is only logged.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
