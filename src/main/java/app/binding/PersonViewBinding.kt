/*
 * Wraps an inflated person row. bind casts the view to its ConstraintLayout root and finds the
 * photo, the initials label, the name, the title and the mail button by id.
 */
package app.binding

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of person_item_view.xml: a person's photo or initials, name, title and mail button.
 */
class PersonViewBinding(
    val root: ConstraintLayout,
    val circleImageViewUser: ImageView,
    val textViewAvatar: TextView,
    val textViewUserName: TextView,
    val textViewUserTitle: TextView,
    val imageButtonUserMail: ImageButton
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = PersonViewBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.circleImageViewUser),
            view.findViewById(R.id.textViewAvatar),
            view.findViewById(R.id.textViewUserName),
            view.findViewById(R.id.textViewUserTitle),
            view.findViewById(R.id.imageButtonUserMail)
        )
    }
}
