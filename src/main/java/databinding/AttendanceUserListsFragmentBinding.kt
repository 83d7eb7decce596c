/*
 * Holds the attendance lists screen's root and RecyclerView; inflate builds the layout and bind
 * looks the list up.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_user_lists_fragment.xml: the lecturer's attendance lists.
 */
class AttendanceUserListsFragmentBinding(
    val root: FrameLayout,
    val recyclerView: RecyclerView
) {
    companion object {
        /**
         * Inflates detached so the layout root, not the parent, is bound; attaching follows only
         * when asked and a parent exists.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AttendanceUserListsFragmentBinding {
            val root = inflater.inflate(R.layout.attendance_user_lists_fragment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a FrameLayout.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceUserListsFragmentBinding(
            view as FrameLayout,
            view.findViewById(R.id.recyclerView)
        )
    }
}
