/*
 * Routes a click to one of several unrelated targets by kind: calling a stored function, toggling
 * a feature item's details, closing a plan choice dialog, or swapping a mail fragment.
 */
package views

import android.view.View
import app.feature.FeatureItemView
import app.util.UiUtils
import app.util.ViewAnimUtils
import payments.view.PlanChoiceView
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageToUnitFragment
import pl.edu.velvaro.mobilny.umail.UsosMailUnitSelectFragment

// Shared click listener; kind selects which target's action runs.
class ClickHandler(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Erasure keeps the function's return type from being checked at runtime; a target
                // of another type fails at the cast.
                @Suppress("UNCHECKED_CAST")
                val callback = target as () -> Unit
                callback()
            }
            1 -> {
                (target as FeatureItemView).run {
                    // Only VISIBLE counts as shown, so an INVISIBLE group is expanded; the arrow
                    // rotates on both paths.
                    val displayed = binding.group.visibility == View.VISIBLE
                    if (!displayed) {
                        ViewAnimUtils.expandView(binding.group, this)
                    } else {
                        ViewAnimUtils.collapseView(binding.group)
                    }
                    ViewAnimUtils.rotate180(binding.btnShowMoreInfo)
                }
            }
            2 -> {
                (target as PlanChoiceView).run {
                    // Does nothing when no confirmation dialog is held.
                    choiceConfirmationDialog?.cancel()
                }
            }
            else -> {
                (target as UsosMailSendMessageToUnitFragment).run {
                    // Every kind other than 0, 1 and 2 lands here, so the target must then be this
                    // fragment type.
                    UiUtils.replaceFragment(
                        UsosMailUnitSelectFragment(),
                        activityFragmentManager
                    )
                }
            }
        }
    }
}
