/*
 * Pairs course tests, empty by default, with an update time defaulting to creation.
 */
package app.soldenia

import app.base.Timestamped

import java.util.Date

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

data class TestsListCache(
    val tests: List<CourseTest> = emptyList(),
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
