package app.mcard.actions

import l0.z_2
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment

/**
 * Starts the fragment's order submission as a coroutine.
 */
class ReloadCardAction(
        private val fragment: MCardFragment
) : () -> Unit {

    override fun invoke() {
        // submitOrder runs only inside the block handed to h.
        z_2.a(fragment).h {
            fragment.submitOrder()
        }
    }
}
