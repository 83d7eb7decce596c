/*
 * Handles clicks for several unrelated screens: the kind given at construction picks a branch, and
 * the stored target is cast to the type that branch expects. Kind 0 and the fallback branch open a
 * fragment, kind 1 reports an empty selection to a callback, kind 2 confirms an installment plan
 * from its choice view, and kind 3 dismisses a dialog. Any kind other than 0 to 3 takes the mail
 * fallback, so a kind that does not match its target fails with ClassCastException only at click
 * time.
 */
package admindocument

import android.app.Dialog
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.util.UiUtils
import choice.ChoiceView
import payments.view.PlanChoiceView
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import pl.edu.velvaro.mobilny.umail.UsosMailGroupSelectFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment

/** Click listener shared by several screens; [kind] selects the action performed on [target]. */
class ActionClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val documentView = target as AdministrativeDocumentView
                val fragment = ReceiveAdministrativeDocumentFragment()
                fragment.arguments = bundleOf("DOCUMENT_ID" to documentView.documentId)
                val context = documentView.context
                UiUtils.showFragment(fragment, (context as FragmentActivity).supportFragmentManager)
                return
            }
            1 -> {
                // Because of erasure, the cast only checks that the target is a function object,
                // so a lambda with other parameter types fails only when it is invoked.
                val listener = target as (ChoiceView.Selection) -> Unit
                listener.invoke(ChoiceView.Selection(null, true))
                return
            }
            2 -> {
                val choiceView = target as PlanChoiceView
                // The confirmation dialog is cancelled before the callback runs, whatever the
                // callback returns. The callback's boolean result then chooses the argument passed
                // to showChoiceDialog. planId!! throws NullPointerException when the view has no
                // plan.
                choiceView.choiceConfirmationDialog?.cancel()
                val onPlanChosen = choiceView.onPlanChosen
                val planId = choiceView.plan?.installmentPlanId
                if (onPlanChosen(planId!!)) {
                    choiceView.showChoiceDialog(true)
                } else {
                    choiceView.showChoiceDialog(false)
                }
                return
            }
            3 -> {
                val dialog = target as Dialog
                dialog.dismiss()
                return
            }
            else -> {
                val fragment = target as UsosMailSendMessageFragment
                val groupSelectFragment = UsosMailGroupSelectFragment()
                // The group picker receives the sending fragment's own arguments bundle.
                groupSelectFragment.arguments = fragment.arguments
                UiUtils.showFragment(groupSelectFragment, fragment.parentFragmentManager)
                return
            }
        }
    }
}
