/*
 * On click, opens a GroupFragment for the given course unit and group number through the dialog's
 * parent fragment manager, passing both values as bundle arguments, and then dismisses the dialog.
 */
package ui.widgets

import android.view.View

import androidx.fragment.app.DialogFragment

import androidx.core.os.bundleOf

import app.util.UiUtils

import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class CourseGroupClickListener(
    val courseUnitId: String,
    val groupNumber: String,
    val scope: DialogFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        UiUtils.showFragmentOrDefault(
            GroupFragment().apply {
                arguments = bundleOf("COURSE_UNIT_ID" to courseUnitId, "GROUP_NUMBER" to groupNumber)
            },
            scope.parentFragmentManager
        )

        scope.dismiss()
    }
}
