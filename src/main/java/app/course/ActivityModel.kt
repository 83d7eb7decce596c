/*
 * Holds one scheduled class meeting of a course: its start and end time strings, its place, its
 * class type, its group and its course unit. ActivityFactory turns timetable course editions into
 * these models and adds building coordinates from a map keyed by building id. CourseModel builds
 * its timetable through the shared factory instance in the companion object.
 */
package app.course

import app.config.ActivityLocationModel
import app.config.LangDictModel
import app.config.LocationModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition

class ActivityModel
(
  val startDate: String? = null,
  val endDate: String? = null,
  val location: ActivityLocationModel? = null,
  val classTypeName: LangDictModel? = null,
  val classTypeId: String? = null,
  val groupNumber: String? = null,
  val courseUnitId: String? = null
) : Serializable
{
  // Compares every field with ==, so nullable fields match when both are null; CourseModel
  // timetable list comparisons rely on this element equality.
  override fun equals(other: Any?): Boolean
  {
    if (this === other) return true
    if (other !is ActivityModel) return false

    if (startDate != other.startDate) return false
    if (endDate != other.endDate) return false
    if (location != other.location) return false
    if (classTypeName != other.classTypeName) return false
    if (classTypeId != other.classTypeId) return false
    if (groupNumber != other.groupNumber) return false
    if (courseUnitId != other.courseUnitId) return false

    return true
  }

  // Combines the field hashes with the usual multiply-by-31 scheme, using 0 for null, over the
  // same fields equals checks, so equal models hash alike.
  override fun hashCode(): Int
  {
    var result = startDate?.hashCode() ?: 0
    result = 31 * result + (endDate?.hashCode() ?: 0)
    result = 31 * result + (location?.hashCode() ?: 0)
    result = 31 * result + (classTypeName?.hashCode() ?: 0)
    result = 31 * result + (classTypeId?.hashCode() ?: 0)
    result = 31 * result + (groupNumber?.hashCode() ?: 0)
    result = 31 * result + (courseUnitId?.hashCode() ?: 0)
    return result
  }

  // Prints the location field under the label activityLocation.
  override fun toString() = "ActivityModel(" +
    "startDate=$startDate, " +
    "endDate=$endDate, " +
    "activityLocation=$location, " +
    "classTypeName=$classTypeName, " +
    "classTypeId=$classTypeId, " +
    "groupNumber=$groupNumber, " +
    "courseUnitId=$courseUnitId)"

  class ActivityFactory
  {
    fun fromEditions(editions: List<TimetableCourseEdition>?, buildings: Map<String, Building>?): ArrayList<ActivityModel>
    {
      return (editions ?: emptyList())
        .mapNotNullTo(ArrayList()) { dto ->
          val location = buildings?.get(dto.buildingId)?.location
          dto?.let {
            ActivityModel(
              startDate = it.startTime,
              endDate = it.endTime,
              location = ActivityLocationModel(
                buildingId = it.buildingId,
                roomNumber = it.roomNumber,
                name = LangDictModel.fromLangDict(it.buildingName),
                location = location?.let { location ->
                  LocationModel(
                    longitude = location.longitude,
                    latitude = location.latitude
                  )
                }
              ),
              classTypeName = LangDictModel.fromLangDict(it.classTypeName),
              classTypeId = it.classTypeId,
              groupNumber = it.groupNumber,
              courseUnitId = it.courseUnitId
            )
          }
        }
    }
  }

  companion object
  {
    val factory = ActivityFactory()
  }
}
