/*
 * Handles clicks for four screens by kind: it toggles a document's details section, opens an
 * installment plan confirmation dialog, reloads meeting dates, or saves a calendar widget's
 * configuration. The plan branch fills a new PlanChoiceView from the clicked card, wraps it in an
 * AlertDialog, and gives the view both that dialog and the card's onPlanChosen callback; kind 2 of
 * ActionClickListener later cancels the dialog and calls the callback. The widget branch stores
 * the chosen schedule, refreshes the widget, and returns a result before finishing. Any kind other
 * than 0 to 2 takes the widget branch.
 */
package admindocument

import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util.ViewAnimUtils
import util.getLangString
import payments.view.InstallmentPlanCardView
import payments.view.PlanChoiceView
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesViewModel
import pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget
import pl.edu.velvaro.mobilny.timetable.widget.CalendarWidgetConfigureActivity
import pl.poznan.ue.mobilny.R

/** Click listener shared by several screens; [kind] selects the action performed on [target]. */
class MultiClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val documentView = target as AdministrativeDocumentView
                val binding = documentView.binding
                // A hidden (GONE) details section is expanded and a visible or invisible one is
                // collapsed.
                if (binding.layoutDocumentDetails.visibility == View.GONE) {
                    ViewAnimUtils.expandView(binding.layoutDocumentDetails, binding.letterCardContainer)
                    binding.btnShowMoreInfo.contentDescription = documentView.context.getString(R.string.accessibility_hide)
                } else {
                    ViewAnimUtils.collapseView(binding.layoutDocumentDetails)
                    binding.btnShowMoreInfo.contentDescription = documentView.context.getString(R.string.accessibility_expand)
                }
                // The button turns by 180 degrees on both paths, so its orientation stays in step
                // with the state of the section.
                ViewAnimUtils.rotate180(binding.btnShowMoreInfo)
                return
            }
            1 -> {
                val cardView = target as InstallmentPlanCardView
                val context = cardView.context
                // The card's context must be a FragmentActivity, otherwise the cast throws.
                val choiceView = PlanChoiceView(context as FragmentActivity)
                val plan = cardView.installmentPlan
                choiceView.plan = plan
                choiceView.paymentTypeView.text = getLangString(plan?.type?.description)
                choiceView.installmentNumberView.text = choiceView.context.getString(
                    R.string.payments_installments_number,
                    plan?.installments?.size
                )
                choiceView.currencyView.text = plan?.currency?.id
                // Each amount is asserted with !!, so one missing amount throws
                // NullPointerException, and a null plan makes the total null. Example: amounts
                // 100.0 and 50.5 in currency PLN give 150.5, which shows as "150.50 PLN" in a
                // locale that uses a dot. Without a currency id, listOfNotNull drops it, leaving
                // "150.50".
                val totalAmount = plan?.installments?.sumOf { it.amount!! }
                choiceView.totalToPayView.text = TextUtils.join(
                    " ",
                    listOfNotNull("%.2f".format(totalAmount), plan?.currency?.id)
                )
                val dialog = AlertDialog.Builder(cardView.context).setView(choiceView).create()
                // The dialog is stored on the view before it is shown, so the view's confirm
                // handler can cancel it.
                choiceView.choiceConfirmationDialog = dialog
                choiceView.onPlanChosen = cardView.onPlanChosen
                // A touch outside the dialog does not cancel it, so the choice has to be made or
                // dismissed from the dialog itself.
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                return
            }
            2 -> {
                val fragment = target as MeetingDatesFragment
                (fragment.viewModel as MeetingDatesViewModel).loadData(false)
                return
            }
            else -> {
                val activity = target as CalendarWidgetConfigureActivity
                // The selected item must be a String, since it is stored directly as the schedule
                // id.
                val scheduleId = activity.widgetSelector.selectedItem as String
                // Keys are per widget; for example, widget 42 is stored under appwidget_42, so
                // several widgets can each show their own schedule.
                val widgetId = activity.widgetId
                // Remembers which schedule the widget shows
                activity.getSharedPreferences("pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget", 0).edit()
                    .putString("appwidget_$widgetId", scheduleId).apply()
                val appWidgetManager = AppWidgetManager.getInstance(activity)
                // The configuration activity refreshes the widget itself before it returns.
                CalendarWidget.WidgetPrefs.updateAppWidget(activity, appWidgetManager, activity.widgetId)
                val intent = Intent()
                intent.putExtra("appWidgetId", activity.widgetId)
                // -1 is Activity.RESULT_OK. Together with the widget id extra, it tells the host
                // that configuration succeeded, so the widget is kept rather than discarded.
                activity.setResult(-1, intent)
                activity.finish()
                return
            }
        }
    }
}
