/*
 * Hides the soft keyboard through UiUtils when a view it listens to loses focus.
 */
package surveyinput

import android.view.View
import app.util.UiUtils
import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout

/**
 * Hides the keyboard when an answer field of the stepper loses focus.
 */
class SurveyFocusChangeListener(private val stepper: SurveyStepperLayout) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Gaining focus does nothing, so the keyboard opens as usual.
        if (!hasFocus) {
            UiUtils.hideKeyboard(view)
        }
    }
}
