/*
 * A ConstraintLayout row that inflates its attendance list item layout into itself and exposes the
 * binding for an adapter to fill.
 */
package attendance.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AttendanceUserListItemBinding

class AttendanceUserItemView(context: Context) : ConstraintLayout(context, null, 0) {

    val binding: AttendanceUserListItemBinding = AttendanceUserListItemBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true
    )
}
