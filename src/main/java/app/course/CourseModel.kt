/*
 * Builds and holds the full view of one course: its localized texts, faculty, coordinators and
 * lecturers, attributes, the terms in which it runs and a weekly timetable. CourseFactory.create
 * gathers these from the course, its edition, its unit, the timetable editions, the user and
 * building maps and the term. Each null input becomes a null field or an empty list. The timetable
 * comes from ActivityModel.factory, and groupByWeekday then splits it into seven per-day lists.
 */
package app.course

import app.base.Timestamped
import app.config.LangDictModel
import app.config.TermModel
import app.config.UserModel
import app.util.getWeekdayIndex
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.entities.users.User

class CourseModel
(
  val id: String?,
  val facultyId: String?,
  val name: LangDictModel?,
  val facultyName: LangDictModel?,
  val facultyLogoUrl: String?,
  val description: LangDictModel?,
  val shortDescription: LangDictModel?,
  val bibliography: LangDictModel?,
  val learningOutcomes: LangDictModel?,
  val assessmentCriteria: LangDictModel?,
  val practicalPlacement: LangDictModel?,
  val coordinators: List<UserModel>,
  val lecturers: List<UserModel>,
  val attributes: List<AttributeModel>,
  val timetable: List<List<ActivityModel>>,
  val termsConducted: List<TermModel>,
  val homepageUrl: String?,
  val courseTermName: LangDictModel?,
  override var lastUpdateTimestampMs: Long
) : Serializable, Timestamped
{
  // Compares all fields, including lastUpdateTimestampMs, so two models built from identical data
  // at different moments are not equal.
  override fun equals(other: Any?): Boolean
  {
    if (this === other) return true
    if (other !is CourseModel) return false

    if (id != other.id) return false
    if (facultyId != other.facultyId) return false
    if (name != other.name) return false
    if (facultyName != other.facultyName) return false
    if (facultyLogoUrl != other.facultyLogoUrl) return false
    if (description != other.description) return false
    if (shortDescription != other.shortDescription) return false
    if (bibliography != other.bibliography) return false
    if (learningOutcomes != other.learningOutcomes) return false
    if (assessmentCriteria != other.assessmentCriteria) return false
    if (practicalPlacement != other.practicalPlacement) return false
    if (coordinators != other.coordinators) return false
    if (lecturers != other.lecturers) return false
    if (attributes != other.attributes) return false
    if (timetable != other.timetable) return false
    if (termsConducted != other.termsConducted) return false
    if (homepageUrl != other.homepageUrl) return false
    if (courseTermName != other.courseTermName) return false
    if (lastUpdateTimestampMs != other.lastUpdateTimestampMs) return false

    return true
  }

  // Uses the same fields as equals with the multiply-by-31 scheme; the list fields are non-null
  // and hashed directly, and nullable ones add 0 when null.
  override fun hashCode(): Int
  {
    var result = id?.hashCode() ?: 0
    result = 31 * result + (facultyId?.hashCode() ?: 0)
    result = 31 * result + (name?.hashCode() ?: 0)
    result = 31 * result + (facultyName?.hashCode() ?: 0)
    result = 31 * result + (facultyLogoUrl?.hashCode() ?: 0)
    result = 31 * result + (description?.hashCode() ?: 0)
    result = 31 * result + (shortDescription?.hashCode() ?: 0)
    result = 31 * result + (bibliography?.hashCode() ?: 0)
    result = 31 * result + (learningOutcomes?.hashCode() ?: 0)
    result = 31 * result + (assessmentCriteria?.hashCode() ?: 0)
    result = 31 * result + (practicalPlacement?.hashCode() ?: 0)
    result = 31 * result + coordinators.hashCode()
    result = 31 * result + lecturers.hashCode()
    result = 31 * result + attributes.hashCode()
    result = 31 * result + timetable.hashCode()
    result = 31 * result + termsConducted.hashCode()
    result = 31 * result + (homepageUrl?.hashCode() ?: 0)
    result = 31 * result + (courseTermName?.hashCode() ?: 0)
    result = 31 * result + lastUpdateTimestampMs.hashCode()
    return result
  }

  override fun toString(): String
  {
    return "CourseModel(" +
      "id=$id, " +
      "facultyId=$facultyId, " +
      "name=$name, " +
      "facultyName=$facultyName, " +
      "facultyLogoUrl=$facultyLogoUrl, " +
      "description=$description, " +
      "shortDescription=$shortDescription, " +
      "bibliography=$bibliography, " +
      "learningOutcomes=$learningOutcomes, " +
      "assessmentCriteria=$assessmentCriteria, " +
      "practicalPlacement=$practicalPlacement, " +
      "coordinators=$coordinators, " +
      "lecturers=$lecturers, " +
      "attributes=$attributes, " +
      "timetable=$timetable, " +
      "termsConducted=$termsConducted, " +
      "homepageUrl=$homepageUrl, " +
      "courseTermName=$courseTermName, " +
      "lastUpdateTimestampMs=$lastUpdateTimestampMs)"
  }

  class CourseFactory
  {
    // A null edition gives no coordinators or lecturers, a null unit gives no faculty id, name or
    // logo, and null timetable editions give seven empty weekday lists.
    fun create(
      course: Course,
      edition: CourseEdition?,
      unit: Unit?,
      editions: List<TimetableCourseEdition>?,
      users: Map<String, User>?,
      buildings: Map<String, Building>?,
      term: Term?
    ): CourseModel
    {
      val safeUsers = users ?: emptyMap()

      // Null attributes are dropped and a null attribute list becomes an empty one; an attribute
      // with no values keeps values as null.
      val attributes: List<AttributeModel> = course.attributes
        ?.mapNotNullTo(ArrayList()) {
          it?.let { attribute ->
            AttributeModel(
              name = LangDictModel.fromLangDict(attribute.name),
              values = attribute.values?.map { value ->
                LangDictModel.fromLangDict(
                  value
                )
              }
            )
          }
        } ?: emptyList()
      // A term without an order key gets orderKey 0 instead of null.
      val termsConducted: List<TermModel> = course.termsConducted
        ?.mapNotNull {
          it?.let { term ->
            TermModel(
              id = term.id,
              name = term.name?.let { name ->
                LangDictModel.fromLangDict(name)
              },
              orderKey = term.orderKey?.toLong() ?: 0
            )
          }
        } ?: emptyList()

      // Orders people by last name and breaks ties by first name, using compareValues, which puts
      // null before any non-null value.
      val comparator = object : Comparator<UserModel>
      {
        override fun compare(a: UserModel?, b: UserModel?): Int =
          compareValues(a!!.lastName, b!!.lastName).let {
            if (it == 0) compareValues(a.firstName, b.firstName) else it
          }
      }
      // Coordinators and lecturers whose id has no entry in the users map are skipped rather than
      // shown with partial data.
      val coordinators: List<UserModel> = edition?.coordinators
        ?.mapNotNull { safeUsers[it.id] }
        ?.map { UserModel.create(it) }
        ?.sortedWith(comparator) ?: emptyList()
      val lecturers: List<UserModel> = edition?.lecturers
        ?.mapNotNull { safeUsers[it.id] }
        ?.map { UserModel.create(it) }
        ?.sortedWith(comparator) ?: emptyList()

      // The timestamp is taken at build time, so each call produces a model that differs from
      // earlier ones in equals and hashCode.
      return CourseModel(
        id = course.id,
        facultyId = unit?.id,
        name = LangDictModel.fromLangDict(course.name),
        facultyName = LangDictModel.fromLangDict(unit?.name),
        facultyLogoUrl = unit?.logoUrls?.photo50x50,
        description = LangDictModel.fromLangDict(course.description),
        shortDescription = LangDictModel.fromLangDict(course.shortDescription),
        bibliography = LangDictModel.fromLangDict(course.bibliography),
        learningOutcomes = LangDictModel.fromLangDict(course.learningOutcomes),
        assessmentCriteria = LangDictModel.fromLangDict(course.assessmentCriteria),
        practicalPlacement = LangDictModel.fromLangDict(course.practicalPlacement),
        coordinators = coordinators,
        lecturers = lecturers,
        attributes = attributes,
        timetable = groupByWeekday(ActivityModel.factory.fromEditions(editions, buildings)),
        termsConducted = termsConducted,
        homepageUrl = course.homepageUrl,
        lastUpdateTimestampMs = System.currentTimeMillis(),
        courseTermName = LangDictModel.fromLangDict(term?.name)
      )
    }

    // Returns exactly seven lists, where index w holds, in input order, the activities for which
    // getWeekdayIndex returned w. Each weekday pass parses every start date again, so the work is
    // seven times the number of activities.
    fun groupByWeekday(activities: ArrayList<ActivityModel>): ArrayList<ArrayList<ActivityModel>>
    {
      val result: ArrayList<ArrayList<ActivityModel>> = ArrayList()
      // Start dates must begin with this pattern; parse ignores extra trailing text, while a
      // string that does not fit throws ParseException and drops the activity.
      val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
      // One calendar in the default time zone is reused for every activity; setting its time right
      // before each getWeekdayIndex call ties the result to the current activity.
      val calendar = Calendar.getInstance()

      for (weekday in 0..6)
      {
        val currentList = ArrayList<ActivityModel>()
        activities.forEach {
          // Activities without a start date or with an unparsable one are left out
          val activityDay = try
          {
            it.startDate?.let { startDate ->
              calendar.time = format.parse(startDate)
              getWeekdayIndex(calendar)
            }
          }
          catch (e: ParseException)
          {
            // Returning false instead of an index makes the weekday check below fail for every
            // weekday, since a Boolean never equals an Int.
            false
          }

          // activityDay is null for a missing start date, so that activity also matches no
          // weekday.
          if (activityDay == weekday)
          {
            currentList.add(it)
          }
        }
        // Empty days are still added, which keeps each weekday at a fixed position in the result.
        result.add(currentList)
      }
      return result
    }
  }

  companion object
  {
    // Shared factory, which has no state of its own.
    val factory = CourseFactory()
  }
}
