/*
 * Pairs a test tree with its update time, by default the creation time.
 */
package app.soldenia

import app.base.Timestamped

import java.util.Date

import pl.edu.velvaro.mobilny.entities.crstests.TestNode2

data class TestTreeModel(
    val tree: TestNode2,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
