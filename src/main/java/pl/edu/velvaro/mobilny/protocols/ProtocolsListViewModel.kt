/*
 * Builds the protocols list model from three loads: the grader's exam reports, the classtype index
 * and the course units those reports point to. The unit load waits for the reports, because it
 * needs their unit ids.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import grade.ProtocolsListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getGraderExams

class ProtocolsListViewModel(arguments: Bundle) :
  UsosViewModel<ProtocolsListModel>(arguments) {
  override suspend fun loadModel(): ProtocolsListModel {
    val protocols = async {
      // These nested fields supply the term id, name and order key used for grouping and sorting,
      // and the unit id used for the unit lookup.
      val fields = listOf(
        "id", "description", "sessions", "is_general_report",
        "course_edition[course|term[id|name|order_key]]", "course_unit[id]")

      getGraderExams(fields)
    }
    val classtypes = async {
      getClasstypesIndex()
    }
    val units = async {
      // Reports without a unit are skipped, and duplicate ids are requested only once.
      val ids = protocols.await().mapNotNull { it.courseUnit?.id }.distinct()
      getCourseUnit(ids)
    }

    return ProtocolsListModel(
      protocols.await(),
      classtypes.await(),
      units.await()
    )
  }

  override val isCacheEnabled: Boolean = true
}
