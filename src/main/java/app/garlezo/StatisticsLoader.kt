/*
 * Loads statistics for a test node in a coroutine tied to the fragment's lifecycle and passes the
 * resulting list to the callback.
 */
package app.garlezo

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats

object StatisticsLoader {
  fun Fragment.loadNodeStatistics(
    nodeId: String,
    callback: (List<TestNodeStats>) -> Unit
  ) {
    lifecycleScope.launch {
      // A failed request yields an empty list instead of throwing.
      val nodes = runCatching { getTestsNodeStats(nodeId) }.getOrNull()
      callback(nodes ?: emptyList())
    }
  }
}
