/*
 * Dispatches a click by its integer action, casting the untyped target and argument to the types
 * each branch needs, so a mismatched pair throws ClassCastException. Action 0 opens the licences
 * screen and then dismisses the dialog, 1 runs an optional callback while a loading state is
 * shown, and any other value passes a list item's arguments to the adapter's click handler.
 */
package app.common

import android.app.Dialog
import android.content.Intent
import android.view.View

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

import app.surveys.SurveysAboutMeAdapter
import app.listing.GenericListAdapter
import app.listing.GenericListItemContent

import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.mobywatel.views.SimpleHtmlInfoView

class ActionClickListener(
  @JvmField val action: Int,
  @JvmField val target: Any?,
  @JvmField val argument: Any?
) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        val context = target as MainActivity
        val dialog = argument as Dialog
        context.startActivity(Intent(context, OssLicensesMenuActivity::class.java))
        dialog.dismiss()
      }
      1 -> {
        val infoView = target as SimpleHtmlInfoView
        val function = argument as Function0<*>?
        try {
          infoView.setLoading(true)
          function?.invoke()
        } finally {
          // This runs in finally, so loading is cleared even when the callback throws; a null
          // callback just toggles loading on and off.
          infoView.setLoading(false)
        }
      }
      else -> {
        val adapter: GenericListAdapter = target as SurveysAboutMeAdapter
        val item = argument as GenericListItemContent
        adapter.onItemClick.invoke(item.arguments)
      }
    }
  }
}
