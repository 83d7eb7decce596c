/*
 * Turns a swipe-to-refresh gesture into a reload call on the given fragment.
 */
package app.base

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import pl.edu.velvaro.mobilny.base.UsosFragment

class RefreshListener(val fragment: UsosFragment<*, *>) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.reload()
    }
}
