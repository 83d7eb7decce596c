/*
 * Serializable record that serves as both a TestItem and a TestNodeElement; stats alone is a var,
 * so it can be set later, and it still counts in equals and hashCode.
 */
package app.course.tests

import app.welranor.TestNodeElement
import java.io.Serializable
import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

data class TestFolderInfo(

    override val nodeId: String?,

    val title: String,

    val courseId: String?,

    val term: String?,

    val elements: List<Pair<String?, String?>>,

    val maxPoints: BigDecimal,

    val minPoints: BigDecimal,

    val isVisible: Boolean,

    var stats: List<TestNodeStats>?

) : Serializable, TestItem, TestNodeElement
