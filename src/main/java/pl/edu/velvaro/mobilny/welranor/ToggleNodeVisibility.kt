/*
 * Sets a node's visibility through the API and then reloads the fragment. An authentication
 * failure sends the user to log in. Other API failures show an error snackbar and reload.
 */
package pl.edu.velvaro.mobilny.welranor

import app.util.UiUtils
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.changeNodeVisibility
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.poznan.ue.mobilny.R

class ToggleNodeVisibility(private val nodeId: String, private val gradingFragment: SoldeNiaFragment,
                           private val visible: Boolean) {

  suspend operator fun invoke() {
    gradingFragment.let {
      try {
        changeNodeVisibility(nodeId,
          it.viewModel.data.value?.node?.type!!, visible
        )
        // Reloading shows the visibility the server now has.
        it.reload()
      } catch (ex: ApiAuthenticationException) {
        fragmentNeedLogin(it.requireContext())
      } catch (ex: ApiException) {
        UiUtils.showSnackbarResource(it.requireView(), R.string.fragment_employee_tests_visibility_change_error, -1)
        it.reload()
      }
    }
  }
}
