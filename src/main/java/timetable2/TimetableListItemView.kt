/*
 * Inflates a timetable list row into itself and binds an ActivityModel to it. setClassInfo fills
 * the course name, class type with group, click listeners and class-type color;
 * setActivityLocalization fills the room, faculty and map button; setSingleDay and setTimelapse
 * control the time and lecturer rows. Missing model fields fall back to empty text and skip the
 * listeners that would need them.
 */
package timetable2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.base.AppLanguage
import app.dashboard.listeners.DashboardClickListener
import app.tests.ui.CourseClickListener
import app.tests.ui.FolderClickListener
import app.timetable.data.ActivityModel
import app.util.getLangTextOrEmpty

import pl.poznan.ue.mobilny.R
import pl.poznan.ue.mobilny.R.id as IdRes

class TimetableListItemView(context: FragmentActivity) : RelativeLayout(context, null, 0) {
    companion object {
        const val defaultCount = 0
    }

    /**
     * This block sits above the view properties because Kotlin runs initializers in order, so
     * findViewById sees the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_timetable_list_item, this)
    }

    val timeText: TextView = findViewById(IdRes.textViewTime)
    val courseNameText: TextView = findViewById(IdRes.textViewCourseName)
    val classTypeText: TextView = findViewById(IdRes.textViewClasstype)
    val roomText: TextView = findViewById(IdRes.textViewRoomNumber)
    val facultyText: TextView = findViewById(IdRes.textViewFaculty)
    val lecturersText: TextView = findViewById(IdRes.textViewLecturers)
    val locationButton: ImageButton = findViewById(IdRes.imageButtonLocation)
    val lecturersContainer: LinearLayout = findViewById(IdRes.layoutLecturersContainer)
    val courseNameLayout: RelativeLayout = findViewById(IdRes.layoutCourseNameAndType)
    val calendarButton: ImageButton = findViewById(IdRes.imageButtonCalendar)
    /**
     * Maps class-type ids to the color ints used for the course-name background.
     */
    val colorMap = AppLanguage.defaultColors

    /**
     * Read by setCourseClick, so it must be set before setClassInfo to take effect.
     */
    var goToGroupOnClick = false

    private fun setCalendarButton(activity: ActivityModel) {
        calendarButton.setOnClickListener(DashboardClickListener(3, activity, this))
    }

    private fun setCourseClick(activity: ActivityModel) {
        // Missing ids become empty strings, and any empty required id means no listener is
        // attached: group mode needs the unit and group number, while course mode needs the course
        // and term ids.
        val courseId = activity.course?.id ?: ""
        val termId = activity.course?.termId ?: ""
        val groupUnit = activity.course?.unitId ?: ""
        val groupNumber = activity.groupNumber ?: ""
        if (goToGroupOnClick) {
            if (groupUnit.isEmpty() || groupNumber.isEmpty()) return
            courseNameLayout.setOnClickListener(FolderClickListener(groupUnit, groupNumber, this))
        } else {
            if (courseId.isEmpty() || termId.isEmpty()) return
            courseNameLayout.setOnClickListener(CourseClickListener(courseId, termId, this))
        }
    }

    fun setActivityLocalization(data: ActivityModel) {
        val location = data.activityLocation
        val faculty = location?.name.getLangTextOrEmpty()
        val room = location?.roomNumber ?: ""
        // Without a location, the room text still shows with an empty number, and the coordinates
        // fall back to 0.
        val latitude = location?.location?.latitude ?: 0F
        val longitude = location?.location?.longitude ?: 0F
        roomText.text = context.resources.getString(R.string.fragment_timetable_room_number, room)
        facultyText.text = faculty
        // A coordinate of exactly 0 counts as unknown, so latitude 52.4 with longitude 0 leaves
        // the button without a listener.
        if (latitude == 0F || longitude == 0F) return
        locationButton.setOnClickListener(LocationClickListener(latitude, longitude, faculty, this))
    }

    fun setClassInfo(data: ActivityModel) {
        val courseName = data.course?.name.getLangTextOrEmpty()
        val classType = data.course?.classtype.getLangTextOrEmpty()
        // This is null when there is no group number; listOfNotNull then drops it, leaving just
        // the class type.
        val group = data.groupNumber?.let {
            context?.resources?.getString(R.string.fragment_groups_list_group_text, it)
        }
        courseNameText.text = courseName
        classTypeText.text = TextUtils.join(", ", listOfNotNull(classType, group))
        setCourseClick(data)
        setCalendarButton(data)
        val id = data.course?.classtypeId ?: ""
        // An id absent from the map leaves the background unchanged.
        val color = if (colorMap.containsKey(id)) {
            colorMap.getValue(id)
        } else {
            null
        }
        color?.let {
            courseNameLayout.setBackgroundColor(it)
        }
    }

    fun setSingleDay(singleDay: Boolean) {
        // GONE frees the space of the hidden rows instead of keeping it.
        val visibility = if (singleDay) View.GONE else View.VISIBLE
        timeText.visibility = visibility
        lecturersText.visibility = visibility
        lecturersContainer.visibility = visibility
    }

    fun setTimelapse(timelapse: String) {
        timeText.text = timelapse
    }
}
