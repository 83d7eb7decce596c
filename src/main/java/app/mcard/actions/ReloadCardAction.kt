package app.mcard.actions

import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

/**
 * Starts the fragment's order submission as a coroutine.
 */
class ReloadCardAction(
        private val fragment: MCardFragment
) : () -> Unit {

    override fun invoke() {
        // submitOrder runs only inside the block launched once the screen is resumed.
        fragment.lifecycleScope.launchWhenResumed {
            fragment.submitOrder()
        }
    }
}
