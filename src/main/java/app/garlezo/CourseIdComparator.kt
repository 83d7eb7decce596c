/*
 * Orders test nodes by course edition's course id, with missing values sorted first.
 */
package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.crstests.TestNode

class CourseIdComparator : Comparator<TestNode> {
  override
  fun compare(a: TestNode, b: TestNode): Int
    = compareValues(a.courseEdition?.courseId, b.courseEdition?.courseId)
}
