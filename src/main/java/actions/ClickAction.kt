/*
 * Routes a click to an action chosen by kind; only kind 1 is handled, and any other value makes
 * the click do nothing.
 */
package actions

import android.view.View
import jalverel.runReceiveDocument
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment

/**
 * Click listener whose [kind] selects the action performed on [target].
 */
class ClickAction(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // Signs and receives the document with the typed code
            1 -> (target as ReceiveAdministrativeDocumentFragment).run {
                // this@run is the fragment itself, handed to runReceiveDocument inside the task
                // its view model launches.
                viewModel.launchTask { runReceiveDocument(this@run) }
            }
        }
    }
}
