/*
 * Dispatches clicks by an integer action code: 0 shows a QR code dialog for an EidCode on a
 * CodeItemView, 1 opens a UnitFragment for a position's faculty through the FragmentManager passed
 * as data, and any other code adds a calendar event built from a timetable ActivityModel, using
 * the Context passed as data. Target and data are untyped and cast inside each branch, so a wrong
 * pairing throws ClassCastException only when the view is clicked.
 */
package app.pellebex

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.timetable.data.ActivityModel
import app.util.CalendarIntents
import app.util.getLangTextOrDefault
import app.util.UiUtils
import app.util.parseMillis
import com.google.zxing.BarcodeFormat
import eid.EidCode
import model.EmploymentPositionModel
import pl.edu.velvaro.mobilny.units.UnitFragment

// Shared click listener; [action] selects which handler runs on [target] and [data].
class ActionClickListener(val action: Int, val target: Any?, val data: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 ->
                (target as CodeItemView).showCodeDialog(
                    (data as EidCode).title, (data as EidCode).displayCode, BarcodeFormat.QR_CODE
                )
            1 -> {
                val unit = target as EmploymentPositionModel?
                val fm = data as FragmentManager

                // The unit may be null; a null unit or a blank facultyId makes this check false,
                // so nothing is shown.
                if (unit?.facultyId.orEmpty().isNotBlank() == true) {
                    UiUtils.showFragment(
                        UnitFragment().apply {
                            // The faculty id reaches the fragment under the UNIT_ID argument key.
                            arguments = bundleOf(
                                "UNIT_ID" to (unit?.facultyId ?: "")
                            )
                        }, fm
                    )
                }
            }
            else -> {
                val timetableItem = target as ActivityModel

                // Title and location each join their parts with " - " after dropping null ones, so
                // a course name with no class type gives just the name; both parseMillis calls get
                // 0L as their default.
                CalendarIntents.addEvent(
                            title = TextUtils.join(
                                " - ",
                                arrayOf(
                                    getLangTextOrDefault(langDict = timetableItem.course?.name),
                                    getLangTextOrDefault(langDict = timetableItem.course?.classtype)
                                ).filterNotNull()
                            ),
                            location = TextUtils.join(
                                " - ",
                                arrayOf(
                                    getLangTextOrDefault(langDict = timetableItem.activityLocation?.name),
                                    timetableItem.activityLocation?.roomNumber
                                ).filterNotNull()
                            ),
                            startTime = timetableItem.startTime.parseMillis(0L),
                            endTime = timetableItem.endTime.parseMillis(0L), data as Context
                        )
            }

        }
    }
}
