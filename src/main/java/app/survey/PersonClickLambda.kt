/*
 * Click handler that passes the clicked user to UiUtils.sendEmailToUser, using the person view's
 * context and the survey fragment's parent fragment manager.
 */
package app.survey

import app.config.UserModel
import app.util.UiUtils
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class PersonClickLambda(val view: PersonView, val fragment: SurveyFragment) : (UserModel) -> Unit {
  override fun invoke(user: UserModel) {
    UiUtils.sendEmailToUser(view.context, fragment.parentFragmentManager, user)
  }
}
