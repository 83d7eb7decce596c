package app.garlezo

import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

/**
 * Bound reference to loadNodeStatistics taking two arguments; invoke casts the receiver to
 * Fragment, so any other receiver throws ClassCastException.
 */
class StatisticsLoadRequestListener(
  private val receiver: Any
) : (String, (List<TestNodeStats>) -> Unit) -> Unit {
  // Forwards to the bound fragment held by the reference
  override
  fun invoke(nodeId: String, callback: (List<TestNodeStats>) -> Unit) {
    // Brings the Fragment extension into scope.
    with(StatisticsLoader) {
      (receiver as Fragment).loadNodeStatistics(nodeId, callback)
    }
  }
}
