/*
 * Routes one click to one of four unrelated actions, chosen by the integer kind, and casts the
 * untyped target to the class that action needs. Kind 0 opens a mail-sending screen for the group
 * shown by a GroupFragment. Kind 1 toggles a payment card's details, kind 2 shows a snackbar on a
 * course registration view, and any other value expands or collapses a TestNodeInfoView. A target
 * that doesn't match its kind throws ClassCastException at click time.
 */
package app.groups2

import androidx.core.os.bundleOf
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import payments.view.SettledPaymentCard
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.poznan.ue.mobilny.R
import app.courses.registration.CourseRegistrationView
import app.util.UiUtils
import app.util.ViewAnimUtils

class DispatchClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val f = target as GroupFragment
                val group = f.viewModel.data.value
                // The group is null until the view model has data; in that case a long toast is
                // shown and no screen opens.
                if (group != null) {
                    val uMailFragment = UsosMailSendMessageFragment().apply {
                        arguments = bundleOf("UMAIL_GROUP" to group)
                    }
                    UiUtils.showFragmentOrDefault(uMailFragment, f.parentFragmentManager)
                } else {
                    Toast.makeText(
                        f.requireContext(),
                        f.getString(R.string.popup_group_send_umial),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
            1 -> (target as SettledPaymentCard).toggleDetails()
            2 -> {
                val v = target as CourseRegistrationView
                UiUtils.showSnackbar(
                    v.binding.courseRegistrationWrapper,
                    v.context.getString(R.string.register_for_courses_register_no_active_programme),
                    Snackbar.LENGTH_LONG
                )
            }
            else -> {
                val v = target as TestNodeInfoView
                val expandBtn = v.expandButton
                // GONE marks the collapsed state. Expanding also sets the button's accessibility
                // text to the hide action and refreshes the chart.
                if (v.extendedContainer.visibility == View.GONE) {
                    ViewAnimUtils.expandView(v.extendedContainer, v)
                    expandBtn.contentDescription = v.context.getString(R.string.accessibility_hide)
                    v.refreshChart()
                } else {
                    ViewAnimUtils.collapseView(v.extendedContainer)
                    expandBtn.contentDescription = v.context.getString(R.string.accessibility_expand)
                }
                // The button rotates in both branches, so its arrow turns with every toggle.
                ViewAnimUtils.rotate180(expandBtn)
            }
        }
    }
}
