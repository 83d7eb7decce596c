/*
 * Sends a test node's visibility change to the server, then clears the view model cache on
 * success, prompts for login on authentication failure, or shows a snackbar and reloads on other
 * API failures.
 */
package app.soldenia


import app.util.UiUtils
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.changeNodeVisibility
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.poznan.ue.mobilny.R

internal suspend fun updateNodeVisibility(
    nodeId: String,
    node: TestNode2?,
    visible: Boolean,
    fragment: TestNodesFragment
) {
    try {
        // The node must not be null; a null node fails here before any request is sent.
        changeNodeVisibility(nodeId, node?.type!!, visible)
        // The tree is cached, so the changed visibility is read back from the server.
        fragment.viewModel.invalidateCache()
    } catch (exception: ApiAuthenticationException) {
        fragmentNeedLogin(fragment.requireContext())
    } catch (exception: ApiException) {
        UiUtils.showSnackbarResource(fragment.binding.recyclerView, R.string.fragment_employee_tests_visibility_change_error, -1)
        fragment.reload()
    }
}
