/*
 * Adapts a fragment into a function that takes a string and a stats callback and forwards both to
 * StatisticsLoader's loadNodeStatistics on that fragment.
 */
package app.soldenia

import androidx.fragment.app.Fragment
import app.garlezo.StatisticsLoader
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

class NodeStatisticsReference(val receiver: Fragment) : (String, (List<TestNodeStats>) -> Unit) -> Unit {
    override fun invoke(p1: String, p2: (List<TestNodeStats>) -> Unit) {
        with(StatisticsLoader) { receiver.loadNodeStatistics(p1, p2) }
    }
}
