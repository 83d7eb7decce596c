/*
 * Holds a test-node tree and its last-update time, which defaults to when the model is created.
 */
package app.garlezo

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2

data class TestTreeModel(
  val testsNodes: TestNode2 = TestNode2(),
  override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Timestamped
