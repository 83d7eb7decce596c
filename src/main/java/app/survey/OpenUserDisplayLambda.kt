/*
 * Click handler that opens a user-display screen for the chosen user, passing the id under the
 * USER_ID bundle key.
 */
package app.survey

import app.config.UserModel
import app.util.UiUtils
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class OpenUserDisplayLambda(val fragment: SurveyFragment) : (UserModel) -> Unit {
  override fun invoke(user: UserModel) {
    // A user without an id is ignored and nothing opens.
    if (user.id != null) {
      UiUtils.showFragmentOrDefault(
        UserDisplayFragment().apply {
          arguments = bundleOf("USER_ID" to user.id)
        },
        fragment.parentFragmentManager
      )
    }
  }
}
