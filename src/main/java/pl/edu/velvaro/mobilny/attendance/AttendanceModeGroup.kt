/*
 * A custom view for one attendance status, showing a title, a coloured count and a vertical list
 * of students. The status is read from the view's first styleable attribute, and it picks the
 * label and the count colour. setInitialItems then fills in the count and the list. Row clicks go
 * to the callback set by setOnItemClickListener. The adapter's lambda reads that field at click
 * time, so the listener can be set before or after the items.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import attendance.ui.AttendanceListAdapter
import attendance.ui.AttendanceStatus
import attendance.ui.ModeClickListener
import app.binding.AttendanceModeGroupBinding
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.config.UserModel

import pl.poznan.ue.mobilny.R

class AttendanceModeGroup @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet) {
    companion object {
        /**
         * getValue throws NoSuchElementException for any status that is missing from these maps.
         */
        private val labelResByStatus = mapOf(
            AttendanceStatus.PRESENT to R.string.attendance_present_plural,
            AttendanceStatus.INTRAMURAL to R.string.attendance_intramural_plural,
            AttendanceStatus.REMOTE to R.string.attendance_remote_plural,
            AttendanceStatus.JUSTIFIED to R.string.attendance_justified_plural,
            AttendanceStatus.ABSENT to R.string.attendance_absent_plural
        )

        /**
         * PRESENT and INTRAMURAL share the same colour.
         */
        private val colorByStatus = mapOf(
            AttendanceStatus.PRESENT to R.color.attendanceIntramural,
            AttendanceStatus.INTRAMURAL to R.color.attendanceIntramural,
            AttendanceStatus.REMOTE to R.color.attendanceRemote,
            AttendanceStatus.JUSTIFIED to R.color.attendanceJustified,
            AttendanceStatus.ABSENT to R.color.attendanceAbsence
        )
    }

    val binding: AttendanceModeGroupBinding

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated without attaching and then added, so its root becomes the single
        // child of this ConstraintLayout.
        val root = inflater.inflate(R.layout.attendance_mode_group, this, false)
        addView(root)

        binding = AttendanceModeGroupBinding.bind(root)

        val styleAttrs = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.AttendanceModeGroup,
            0, 0
        )

        // The integer at index 0 selects the enum constant by ordinal. An unset attribute falls
        // back to the first constant, and a value outside the range throws.
        val mode = AttendanceStatus.values()[styleAttrs.getInt(0, 0)]
        binding.title.text = context.getString(labelResByStatus.getValue(mode))
        binding.count.setTextColor(ContextCompat.getColor(context, colorByStatus.getValue(mode)))
        binding.root.setOnClickListener(ModeClickListener(0, this, context))

        binding.itemsPresent.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    /**
     * The count shows the number of users passed in. Each row has an empty title and subtitle and
     * carries only its 1-based position and the user, so the third user gets position 3. Every
     * call replaces the adapter.
     */
    fun setInitialItems(users: List<UserModel>) {
        binding.count.text = users.size.toString()
        val items = ArrayList<GenericListItem>()

        users.forEachIndexed { index, studentModel ->
            items.add(
                GenericListItemContent(
                    "",
                    "",
                    null,
                    arguments = bundleOf(
                        "position" to (index + 1),
                        "student" to studentModel
                    )
                )
            )
        }

        binding.itemsPresent.adapter =
            AttendanceListAdapter(items) {
                // The user is read back from the bundle as a Serializable and cast to UserModel.
                onItemClick(it.getSerializable("student") as UserModel)
            }
    }

    /**
     * By default this does nothing, so clicks made before a listener is set are ignored.
     */
    private var onItemClick: (UserModel) -> Unit = {}
    fun setOnItemClickListener(onListItemClick: (UserModel) -> Unit) {
        onItemClick = onListItemClick
    }
}
