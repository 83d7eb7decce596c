/*
 * Wraps one inflated course row of a registration round. bind casts the view to its FrameLayout
 * root and finds the overlay, the texts, the separator, the number chooser and the register icon
 * by id. A mismatched widget type or a missing id makes bind throw before the binding exists.
 */
package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_courses_courses_list_item.xml: one course of a registration round.
 */
class RegistrationsCoursesCoursesListItemBinding(
    val root: FrameLayout,
    val courseRegistrationWrapper: FrameLayout,
    val clickableOverlay: View,
    val mainContainer: LinearLayout,
    val textViewCourseName: TextView,
    val textViewCourseCode: TextView,
    val textViewCourseStatus: TextView,
    val numberOfApplicants: TextView,
    val viewSeparator3: View,
    val chooseNumberContainer: LinearLayout,
    val chooseNumber: TextView,
    val actionRegisterImage: ImageView
) {
    companion object {
        /**
         * root and courseRegistrationWrapper are the same object, because the passed view fills
         * both parameters. A change made through one field is seen through the other.
         */
        @JvmStatic
        fun bind(view: View) = RegistrationsCoursesCoursesListItemBinding(
            view as FrameLayout,
            view,
            view.findViewById(R.id.clickableOverlay),
            view.findViewById(R.id.mainContainer),
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewCourseCode),
            view.findViewById(R.id.textViewCourseStatus),
            view.findViewById(R.id.numberOfApplicants),
            view.findViewById(R.id.viewSeparator3),
            view.findViewById(R.id.chooseNumberContainer),
            view.findViewById(R.id.chooseNumber),
            view.findViewById(R.id.actionRegisterImage)
        )
    }
}
