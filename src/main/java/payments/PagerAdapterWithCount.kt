package payments

import androidx.fragment.app.d0_2
import androidx.fragment.app.y_2

/**
 * Pager adapter whose page count is fixed at construction.
 */
class PagerAdapterWithCount(fragmentManager: y_2, private val count: Int) : d0_2(fragmentManager) {

    /**
     * Reports the count passed in, whatever fragments exist.
     */
    override fun c(): Int {
        return this.count
    }
}
