/*
 * Inflates the attendance item layout as its single child and routes every click listener to the
 * "more" dots icon instead of the row. setEditActive shows or hides that icon.
 */
package attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AttendanceItemBinding
import pl.poznan.ue.mobilny.R

class AttendanceItemView(context: Context) : ConstraintLayout(context, null, 0) {
  val binding: AttendanceItemBinding

  val dotsMore: ImageView

  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.attendance_item, this, false).also { addView(it) }

    binding = AttendanceItemBinding.bind(view)
    dotsMore = binding.dotsMore
  }

  /**
   * Super is not called, so the container itself never gets a listener and taps elsewhere on the
   * row do nothing.
   */
  override fun setOnClickListener(l: OnClickListener?) {
    binding.dotsMore.setOnClickListener(l)
  }

  fun setEditActive(isEdited: Boolean) {
    binding.dotsMore.visibility = if (isEdited) View.VISIBLE else View.GONE
  }
}
