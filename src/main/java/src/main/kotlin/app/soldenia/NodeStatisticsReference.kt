package app.soldenia

import androidx.fragment.app.Fragment
import app.statistics.loadNodeStatistics

/**
 * A function object that forwards a node id and result callback to the receiver fragment's
 * loadNodeStatistics.
 */
class NodeStatisticsReference(val receiver: Fragment) : (String, (Any?) -> Unit) -> Unit {
    override fun invoke(p1: String, p2: (Any?) -> Unit) {
        receiver.loadNodeStatistics(p1, p2)
    }
}
