package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.crstests.TestNode

class CourseNameComparator(
    private val fallback: Comparator<TestNode>
) : Comparator<TestNode> {
  override
  /**
   * The fallback decides first; the Polish course name only breaks its ties, and missing names
   * sort first.
   */
  fun compare(a: TestNode, b: TestNode): Int
    = fallback.compare(a, b).takeNonZero {
    compareValues(a.courseEdition?.courseName?.pl, b.courseEdition?.courseName?.pl)
  }
}

// Keeps a non-zero comparison result, otherwise falls through to the next criterion
internal inline fun Int.takeNonZero(block: () -> Int): Int = if (this != 0) this else block()
