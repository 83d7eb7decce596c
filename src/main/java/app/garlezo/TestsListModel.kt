/*
 * Pairs a user's tests with a last-update time that defaults to creation time.
 */
package app.garlezo

import app.base.Timestamped
import java.util.Date
import pl.edu.velvaro.mobilny.entities.crstests.UserTests

data class TestsListModel(
  val tests: UserTests,
  override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
