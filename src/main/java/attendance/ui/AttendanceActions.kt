/*
 * Shows attendance lists in a RecyclerView alongside the other item kinds that GenericListAdapter
 * handles. getItemViewType gives each AttendanceListItem view type 2. onCreateViewHolder builds a
 * full-width AttendanceUserItemView for that type, and onBindViewHolder fills it in. Every other
 * type and holder is left to the superclass. Tapping a bound row passes its list, course unit and
 * class type to onListClick.
 */
package attendance.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.util.parseDateTime
import util.formatDate
import util.getLangString
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.poznan.ue.mobilny.R

class AttendanceActions(values: List<GenericListItem>, val onListClick: (AttendanceList, CourseUnit?, LangDict?) -> Unit) : GenericListAdapter(values, EmptyBundleFunction) {
    /**
     * The value 2 is also what onCreateViewHolder checks for, so the two must stay in step.
     */
    override fun getItemViewType(i: Int): Int {
        return if (items[i] is AttendanceListItem) {
            2
        } else super.getItemViewType(i)
    }

    override fun onBindViewHolder(a0Var: RecyclerView.ViewHolder, i: Int) {
        // Holders of other types go to the superclass. The cast below relies on only
        // AttendanceListItem positions getting an AttendanceListViewHolder.
        if (a0Var !is AttendanceListViewHolder) {
            super.onBindViewHolder(a0Var, i)
            return
        }
        val item = items[i] as AttendanceListItem
        val list = item.list
        val courseUnit = item.courseUnit
        val classType = item.classType
            val u = a0Var.view
            with(u.binding) {
                courseName.text = getLangString(courseUnit?.courseName)
                // Missing course or term ids are kept as empty entries
                courseId.text = listOf(
                    courseUnit?.courseId ?: "",
                    courseUnit?.termId ?: "",
                    getLangString(classType),
                    u.context.getString(R.string.fragment_groups_list_group_text, list.groupNumber)
                ).joinToString()
                // If parseDateTime yields null, the text becomes null and the field shows empty.
                // Otherwise it shows the date as year-month-day hour:minute.
                date.text = list.date.parseDateTime()?.time?.let { date -> formatDate(date, "yyyy-MM-dd HH:mm") }
                // The when has no else branch, so it compiles only while these three cover every
                // AttendanceListMode value. A new mode needs its own string here.
                attendanceMode.text = u.context.getString(
                    when (list.mode) {
                        AttendanceListMode.INTRAMURAL -> R.string.attendance_list_mode_intramural
                        AttendanceListMode.HYBRID -> R.string.attendance_list_mode_hybrid
                        AttendanceListMode.REMOTE -> R.string.attendance_list_mode_remote
                    }
                )
                // The listener is set again on every bind. When a holder is recycled, this
                // replaces the listener for its earlier position.
                u.setOnClickListener { onListClick(list, courseUnit, classType) }
            }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return if (i == 2) {
            AttendanceListViewHolder(AttendanceUserItemView(viewGroup.context).also { applyFullWidthLayout(it) })
        } else super.onCreateViewHolder(viewGroup, i)
    }

    class AttendanceListViewHolder(val view: AttendanceUserItemView) : RecyclerView.ViewHolder(view)
}
