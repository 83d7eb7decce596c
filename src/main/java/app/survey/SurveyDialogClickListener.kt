/*
 * Dialog button listener that, for any button, dismisses the dialog and then pops the survey
 * fragment via UiUtils.popBackStackSafely.
 */
package app.survey

import android.content.DialogInterface
import app.util.UiUtils
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class SurveyDialogClickListener(
  private val fragment: SurveyFragment
) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    UiUtils.popBackStackSafely(fragment)
  }
}
