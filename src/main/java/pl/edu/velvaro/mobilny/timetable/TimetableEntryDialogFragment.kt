/*
 * Builds a detail dialog for one timetable activity by inflating a card layout, filling it from
 * the optional ActivityModel and wrapping it in a platform AlertDialog. The constructor flags
 * decide whether the location rows are shown and which date goes to the room click handler. Text
 * views are filled first, then blank ones are excluded from accessibility, and then click
 * listeners are attached. Each listener is attached only when its data is present, except the
 * add-meeting button, which is always wired. With a null model the dialog shows the bare inflated
 * layout with no text and no listeners.
 */
package pl.edu.velvaro.mobilny.timetable

import app.util.getLangTextOrEmpty
import app.util.parseDateTime
import app.pellebex.ActionClickListener
import app.timetable.data.ActivityModel
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import app.common.CardGeneratorFactory
import app.courses.registration.ActionClickListener as BuildingClickListener
import app.util.UiUtils
import databinding.FragmentTimetableActivityViewBigBinding
import ui.widgets.CourseGroupClickListener
import java.util.Calendar
import kotlin.collections.listOfNotNull
import app.meetings.ui.LocationClickListener
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import util.formatDate
import util.getLangString

class TimetableEntryDialogFragment @JvmOverloads constructor(
    val model: ActivityModel? = null,
    val hideLocation: Boolean = false,
    val entryDate: Calendar? = null
) : DialogFragment() {

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // onCreateDialog needs an attached activity for its inflater and dialog builder, so a
        // detached fragment fails here with IllegalStateException.
        val activity = this.activity ?: throw IllegalStateException("no activity")

        val inflater = activity.layoutInflater
        val builder = AlertDialog.Builder(activity)

        // The layout is inflated with no parent because an AlertDialog provides none, which is why
        // the InflateParams lint warning is suppressed above.
        val thisView = inflater.inflate(R.layout.fragment_timetable_activity_view_big, null) as ViewGroup

        model?.let { m ->
            val location = m.activityLocation
            val locationName = location?.name.getLangTextOrEmpty()
            // Missing coordinates become 0.0f, and the location-button check further down treats
            // zero as meaning there is no position.
            val lat = location?.location?.latitude ?: 0.0f
            val lng = location?.location?.longitude ?: 0.0f
            val course = m.course
            val unitId = course?.unitId
            val buildingId = location?.buildingId
            val roomId = location?.roomId
            val activityType = m.activityType
            // For meetings, the same lecturer text view lists the related users instead of the
            // course lecturers.
            val lecturers =   if (activityType == ActivityType.MEETING) m.relatedUsers else m.lecturers

            // UI elements
            val binding = FragmentTimetableActivityViewBigBinding.bind(thisView)
            val addMeetingButton =  thisView.findViewById<ImageButton>(R.id.imageButtonAddMeeting)
            val locationButton =  binding.imageButtonLocation
            val roomIcon =  binding.imageRoom
            val address =  binding.textViewAddress
            val buildingName =  binding.textViewBuildingName
            val classType =  binding.textViewClasstype
            val courseCode =  binding.textViewCourseCode
            val courseName =  binding.textViewCourseName
            val lecturersTextView =  binding.textViewLecturers
            val roomNumber =  binding.textViewRoomNumber
            val time =  binding.textViewTime
            val timetablePanelView =  binding.timetablePanel

            // Background color depends on the class type
            thisView.setBackgroundColor(CardGeneratorFactory.timetableColorsFunction(m.classTypeId, thisView.context))
            thisView.contentDescription =
                thisView.context.getString(R.string.fragment_timetable_dialog_accessibility)

            // Setting time
            val startTime = m.startTime?.parseDateTime()?.time?.formatDate("HH:mm") ?: ""
            val endTime = m.endTime?.parseDateTime()?.time?.formatDate("HH:mm") ?: ""
            time.text = startTime + "-" + endTime

            // Setting activity type
            classType.text =   when (activityType) {
                // Exams and meetings get fixed localized labels, and every other type shows the
                // raw classTypeId code as its visible text.
                ActivityType.EXAM -> classType.context.getString(R.string.fragment_timetable_element_exam_type)
                ActivityType.MEETING -> classType.context.getString(R.string.fragment_timetable_element_meeting_type)
                else -> m.classTypeId
            }

            // The spoken description uses the localized class type name for ordinary classes
            // rather than the short code shown on screen.
            classType.contentDescription =   when (activityType) {
                ActivityType.EXAM -> classType.context.getString(
                    R.string.fragment_timetable_element_exam_type_accessibility
                )
                ActivityType.MEETING -> classType.context.getString(
                    R.string.fragment_timetable_element_meeting_type_accessibility
                )
                else -> m.classTypeName.getLangString()
            }

            // Setting course code
            val code = course?.id ?: ""
            courseCode.text = code
            courseCode.contentDescription = courseCode.context.getString(
                R.string.fragment_timetable_dialog_course_code_accessibility,
                code
            )
            // The course code row is collapsed when the activity has no course id, as with many
            // meetings.
            courseCode.visibility = if (code.isEmpty()) View.GONE else View.VISIBLE
            courseName.text =   if (activityType == ActivityType.MEETING) m.name.getLangString()
            else course?.name.getLangTextOrEmpty()

            // Setting lecturers
            lecturersTextView.text = UiUtils.toSpanned(
                TextUtils.join(
                    "<br>",
                    lecturers.take(3).map { lecturer ->
                        val t = lecturer.titles
                        // Only the first three people are rendered, each as "before-titles
                        // <b>name</b> after-titles" with spaces added only around non-empty
                        // titles. The entries are joined with "<br>". With five lecturers the
                        // "..." is added as a list element, so it appears on a fourth line of its
                        // own.
                        val beforeTitles = t?.titlesBeforeName ?: ""
                        val beforeTitlesNotEmpty =
                            if (beforeTitles.isNotEmpty()) "$beforeTitles " else ""
                        val afterTitles = t?.titlesAfterName ?: ""
                        val afterTitlesNotEmpty =
                            if (afterTitles.isNotEmpty()) " $afterTitles" else ""
                        val name = lecturer.getFullName() ?: ""

                        beforeTitlesNotEmpty +
                                "<b>" +
                                name +
                                "</b>" +
                                afterTitlesNotEmpty
                    } + (if (lecturers.size > 3) "..." else "")
                )
            )
            // The description is built from the already-spanned text, so it contains the names
            // without HTML tags.
            lecturersTextView.contentDescription = lecturersTextView.context.getString(
                R.string.fragment_timetable_dialog_lecturers_accessibility,
                lecturersTextView.text
            )

            // Handle location
            if (hideLocation) {
                // When location is hidden, every location-related view is collapsed, including the
                // button and the room icon.
                listOf(
                    locationButton,
                    roomIcon,
                    address,
                    buildingName,
                    roomNumber
                ).forEach { e -> e.visibility = View.GONE }
            } else {
                // A non-blank building name from the model takes priority; otherwise the localized
                // location name is used.
                val buildingNameText =
                    m.buildingName?.let { s -> if (!s.isBlank()) s else null }
                        ?: locationName
                buildingName.text = buildingNameText

                buildingName.contentDescription = buildingName.context.getString(
                    R.string.fragment_timetable_dialog_building_name_accessibility,
                    buildingName.text
                )
                address.text = m.postalAddress

                address.contentDescription = address.context.getString(
                    R.string.fragment_timetable_dialog_address_accessibility,
                    address.text
                )

                val roomNumberText =
                    location?.roomNumber?.let {
                        thisView.context.getString(
                            R.string.fragment_timetable_element_room,
                            it
                        )
                    }
                val buildingText =   buildingId?.let {
                    thisView.context.getString(
                        R.string.fragment_timetable_element_building,
                        it
                    )
                }
                // The room and building parts are joined only when present. Room 12 alone gives
                // just the room string, and with neither part the text is empty.
                roomNumber.text = TextUtils.join(
                    ", ",
                    listOfNotNull(roomNumberText, buildingText)
                )
            }

            // This runs after both location branches, so the views collapsed by hideLocation are
            // also covered when their text stays blank.
            listOf(classType, courseCode, courseName, buildingName, address, roomNumber)
                .filter { other -> other.text.isNullOrBlank() }.forEach {
                    // Empty texts are hidden from accessibility services
                    it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }

            // If either coordinate is exactly zero, no map listener is attached, although the
            // location button stays visible unless hideLocation collapsed it.
            if (lat != 0.0f && lng != 0.0f) {
                locationButton.setOnClickListener(LocationClickListener(lat, lng, locationName, thisView, 1))
            }

            // Configure add meeting button
            addMeetingButton.setOnClickListener(ActionClickListener(2, m, thisView.context))

            // Configure timetable panel click
            unitId?.let { uid ->
                m.groupNumber?.let { gn ->
                    timetablePanelView.setOnClickListener(CourseGroupClickListener(uid, gn, this))
                }
            }

            // Handle room information
            if (roomId != null && buildingId != null && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
                // The room number and the room icon share one listener, which opens building
                // details for entryDate or, when none was given, the current moment. If roomId,
                // buildingId or the Buildings module is missing, the icon is hidden and the room
                // text stays plain.
                listOf(roomNumber, roomIcon).forEach {
                    it.setOnClickListener(
                        BuildingClickListener(
                            this,
                            roomId, buildingId, entryDate ?: Calendar.getInstance(), 1
                        )
                    )
                }
            } else roomIcon.visibility = View.GONE
        }

        // The view is set even when model is null, so the dialog is always created.
        builder.setView(thisView)
        return builder.create()
    }
}
