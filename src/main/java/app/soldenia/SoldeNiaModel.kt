/*
 * Holds a test node and an optional grade type, stamped by default with its creation time in
 * milliseconds.
 */
package app.soldenia

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import java.util.Date

data class SoldeNiaModel(
    val node: TestNode2,
    val gradeType: GradeType?,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
