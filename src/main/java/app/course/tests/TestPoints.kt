/*
 * Data for one points row in the test list: score, limits and grading details.
 */
package app.course.tests

import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

/**
 * stats alone can change after construction.
 */
data class TestPoints(
    override val nodeId: String?,
    val title: String,
    val points: BigDecimal?,
    val isResultVisible: Boolean,
    val grader: String,
    val graderName: String,
    val date: String,
    val comment: String,
    val maxPoints: BigDecimal,
    val minPoints: BigDecimal,
    var stats: List<TestNodeStats>?,
) : TestItem
