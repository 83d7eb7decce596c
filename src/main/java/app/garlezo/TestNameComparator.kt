/*
 * Orders test nodes by the fallback comparator, breaking ties by Polish name, with missing names
 * first.
 */
package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.crstests.TestNode

class TestNameComparator(
    private val fallback: Comparator<TestNode>
) : Comparator<TestNode> {
  override
  fun compare(a: TestNode, b: TestNode): Int
    = fallback.compare(a, b).takeNonZero {
    compareValues(a.name?.pl, b.name?.pl)
  }
}
