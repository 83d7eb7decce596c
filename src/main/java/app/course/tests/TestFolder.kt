/*
 * Immutable TestItem holding a title, point bounds, a nullable result with its visibility flag,
 * and a rootNode string.
 */
package app.course.tests

import java.math.BigDecimal

data class TestFolder(

    override val nodeId: String?,

    val title: String,

    val maxPoints: BigDecimal,

    val minPoints: BigDecimal,

    val isResultVisible: Boolean,

    val result: BigDecimal?,

    val rootNode: String

) : TestItem
