/*
 * Turns a fetched User entity into a serializable user snapshot and keeps the current one in
 * memory and in a cache file. The one-argument constructor copies identity, contact, status and
 * photo fields. The six-argument constructor runs it first, then adds the timetable, exams, tests,
 * faculty-resolved positions and course editions limited to the given terms, and stamps the update
 * time. The companion's current property reads the cached copy on first use, and deleteUserCache
 * clears both places; instances sort by collated last name, then first name.
 */
package app.config

import app.base.AppLanguage
import app.base.CacheStorage
import app.base.Timestamped
import app.timetable.data.ActivityModel
import app.util.AppLogger
import model.CourseEditionModel
import model.EmploymentPositionModel

import java.io.Serializable
import java.text.Collator
import java.util.Calendar
import java.util.Date
import java.util.Locale

import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.users.User

class UserModel : Serializable, Timestamped, Comparable<UserModel> {

    companion object Factory {

        // Loaded lazily from the cache on first access
        var current: UserModel? = null
            /**
             * A null field triggers a cache read keyed by QUALIFIED_NAME, and the cast throws if
             * the cache holds an object of another type. If the field is still null, a line is
             * logged on every such access, tagged with the companion's own qualified name because
             * this refers to the companion here.
             */
            @JvmName("currentUserModel") get() {
                if (field == null) {
                    field = CacheStorage.readFile(QUALIFIED_NAME) as UserModel?
                }
                if (field == null) {
                    AppLogger.log(this::class.qualifiedName ?: "Mobile USOS", "Current user is empty", true)
                }
                return field
            }

        /**
         * The property getter is renamed to currentUserModel so that this explicit function and
         * the getter don't compile to the same JVM name.
         */
        fun getCurrent(): UserModel? = current

        /**
         * Forgets the current user, in memory and in the cache.
         */
        fun deleteUserCache() {
            // With the field cleared, the next read of current goes back to the cache, which the
            // following line removes.
            current = null
            CacheStorage.deleteFile(QUALIFIED_NAME)
        }

        enum class Gender {
            MALE,
            FEMALE
        }

        fun create(user: User): UserModel = UserModel(user)

        /**
         * Cache file key shared by the lazy read and deleteUserCache; the assertion holds because
         * a named class always has a qualified name.
         */
        val QUALIFIED_NAME = UserModel::class.qualifiedName!!
    }

    val id: String?
    val firstName: String?
    val lastName: String?
    val sex: String?
    val hasEmail: Boolean
    val email: String?
    val titles: UserTitlesModel?
    val photos: UserPhotosModel?
    val studentStatus: Int
    val staffStatus: Int
    /**
     * The source entity is kept whole, and it takes part in equals and hashCode.
     */
    val rawUser: User
    /**
     * Built with no faculty map, unlike employmentPositions, which only the six-argument
     * constructor fills using the faculty map.
     */
    val employmentPositionModelList: List<EmploymentPositionModel>
    var employmentPositions: List<EmploymentPositionModel> = emptyList()
    var officeHours: LangDictModel? = null
    var phoneNumbers: List<String> = emptyList()
    var courseEditionsConducted: List<CourseEditionModel> = emptyList()
    var timetable: List<ActivityModel> = emptyList()
    var studentProgrammes: List<StudentProgramme> = emptyList()
    var room: Room? = null
    var homepage: String? = null
    val studentNumber: String?
    var studentExams: List<ExamReport>? = null
    var examineeTests: List<CourseTest>? = null
    /**
     * Transient, so it is not written to the cache: a copy read back has null here and compares
     * unequal to an in-memory instance where it was set.
     */
    @Transient var anotherWeekDate: Calendar? = null
    @Transient var anotherWeekTimetable: List<ActivityModel>? = null
    /**
     * Set to construction time. The full constructor overwrites it, and Timestamped access reads
     * and writes it through lastUpdateTimestampMs.
     */
    var lastUpdateTime: Long = Date().time
    val gender: Factory.Gender

    /**
     * Has no storage of its own and delegates to lastUpdateTime, so the interface value and the
     * stored field can't diverge.
     */
    override var lastUpdateTimestampMs: Long
        get() = lastUpdateTime
        set(value) {
            lastUpdateTime = value
        }

    constructor(user: User) {
        this.id = user.id
        this.firstName = user.firstName
        this.lastName = user.lastName
        this.sex = user.sex
        this.hasEmail = user.hasEmail
        this.email = user.email
        // Missing titles or photo URLs leave these fields null rather than holding an empty model.
        this.titles = user.titles?.let {
            UserTitlesModel(it.before, it.after)
        }
        this.photos = user.photoUrls?.let {
            UserPhotosModel(
                it.photo50x50,
                it.photo100x100,
                it.photo100x125,
                it.photo200x200,
                it.photo250x250,
                it.photo400x500
            )
        }
        this.studentStatus = user.studentStatus
        this.staffStatus = user.staffStatus
        this.rawUser = user

        this.employmentPositionModelList =
            user.employmentPositions?.let {
                EmploymentPositionModel.EmploymentPositionFactory.fromPositions(
                    it,
                    null
                )
            } ?: emptyList()

        this.studentNumber = user.studentNumber
        // Must run after sex is assigned because isMale reads it; a null sex, or one not starting
        // with M, yields FEMALE.
        this.gender = if (isMale()) Factory.Gender.MALE else Factory.Gender.FEMALE
    }

    /**
     * Calls the basic constructor first. The terms argument only filters conducted course
     * editions, and employmentFaculties only feeds position building.
     */
    constructor(
        user: User,
        userTimetable: List<ActivityModel>,
        terms: List<Term>,
        employmentFaculties: Map<String, Unit>,
        userExams: List<ExamReport>,
        userTests: List<CourseTest>
    ) : this(user) {
        employmentPositions = EmploymentPositionModel.EmploymentPositionFactory.fromPositions(
            user.employmentPositions,
            employmentFaculties)
        officeHours = LangDictModel.Factory.fromLangDict(user.officeHours)
        timetable = userTimetable
        room = user.room
        homepage = user.homepageUrl
        lastUpdateTime = System.currentTimeMillis()
        studentProgrammes = user.studentProgrammes ?: emptyList()
        // A null list becomes empty and empty strings are dropped, so ["123", ""] keeps only
        // "123".
        phoneNumbers = user.phoneNumbers?.filter { it.isNotEmpty() } ?: emptyList()
        studentExams = userExams
        examineeTests = userTests
        // Terms without an id are skipped, so termIds holds only non-null ids.
        val termIds = terms.mapNotNull { it.id }
        // Keeps an edition only if its term id is in termIds. With terms T1 and T2, editions in T1
        // stay, while editions in T3 or with no term are dropped, since contains(null) is false. A
        // null source list gives an empty list.
        courseEditionsConducted = user.courseEditionsConducted?.filter { termIds.contains(it.term?.id) }?.map {
            CourseEditionModel(
                it.course?.id,
                LangDictModel.Factory.fromLangDict(it.course?.name),
                it.term?.id)
        } ?: emptyList()
    }

    /**
     * This JVM name avoids a clash with the fullName property, whose getter would also compile to
     * getFullName. Order is last name then first: Nowak and Anna give "Nowak Anna", a last name
     * alone gives "Nowak " with a trailing space, and both null give null.
     */
    @JvmName("getFullNameOrNull")
    fun getFullName() : String? = (lastName to firstName).run {
        if (second != null || first != null) {
            "${second?.plus(" ") ?: ""}${first ?: ""}"
        } else {
            null
        }
    }

    /**
     * First and last name, skipping a missing one.
     */
    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")

    /**
     * A null or empty name becomes "?" before its first character is taken, so substring never
     * fails: Anna Nowak gives "AN", and a missing first name gives "?N".
     */
    fun getInitials() : String {
        val first = firstName.takeIf { !it.isNullOrEmpty() } ?: "?"
        val last = lastName.takeIf { !it.isNullOrEmpty() } ?: "?"
        return first.substring(0, 1) + last.substring(0, 1)
    }

    /**
     * Case-insensitive prefix test, so "M" and "male" both count; a null sex gives false.
     */
    fun isMale() : Boolean = sex?.startsWith("M", true) ?: false

    /**
     * Names are compared with a Collator for the app's language code, so letters sort by that
     * locale's rules. If either last name is null, that step counts as equal and the first names
     * decide, with null treated as an empty string; Nowak Anna sorts before Nowak Jan.
     */
    override fun compareTo(other: UserModel): Int {
        val curLocale = AppLanguage.currentLanguage
        val collator = Collator.getInstance(Locale(AppLanguage.getLanguageCode()))
        return (if (lastName != null && other.lastName != null) collator.compare(lastName, other.lastName) else 0).let { result ->
            if (result == 0) {
                collator.compare(firstName ?: "", other.firstName ?: "")
            } else {
                result
            }
        }
    }

    /**
     * A status of zero or below means not a student.
     */
    fun isStudent() : Boolean {
        return studentStatus > 0
    }

    /**
     * Compares every stored field, including the transient ones and lastUpdateTime. Gender is left
     * out, but it follows from sex, which is compared. Two instances built from the same User at
     * different milliseconds are therefore unequal. Keep this list in step with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserModel) return false

        if (id != other.id) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (sex != other.sex) return false
        if (hasEmail != other.hasEmail) return false
        if (email != other.email) return false
        if (titles != other.titles) return false
        if (photos != other.photos) return false
        if (studentStatus != other.studentStatus) return false
        if (staffStatus != other.staffStatus) return false
        if (rawUser != other.rawUser) return false
        if (employmentPositionModelList != other.employmentPositionModelList) return false
        if (employmentPositions != other.employmentPositions) return false
        if (officeHours != other.officeHours) return false
        if (phoneNumbers != other.phoneNumbers) return false
        if (courseEditionsConducted != other.courseEditionsConducted) return false
        if (timetable != other.timetable) return false
        if (studentProgrammes != other.studentProgrammes) return false
        if (room != other.room) return false
        if (homepage != other.homepage) return false
        if (studentNumber != other.studentNumber) return false
        if (studentExams != other.studentExams) return false
        if (examineeTests != other.examineeTests) return false
        if (anotherWeekDate != other.anotherWeekDate) return false
        if (anotherWeekTimetable != other.anotherWeekTimetable) return false
        if (lastUpdateTime != other.lastUpdateTime) return false

        return true
    }

    /**
     * Mixes the same fields as equals, in the same order, multiplying by 31 at each step; a null
     * field adds 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (sex?.hashCode() ?: 0)
        result = 31 * result + (if (hasEmail) 1 else 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (titles?.hashCode() ?: 0)
        result = 31 * result + (photos?.hashCode() ?: 0)
        result = 31 * result + studentStatus
        result = 31 * result + staffStatus
        result = 31 * result + rawUser.hashCode()
        result = 31 * result + employmentPositionModelList.hashCode()
        result = 31 * result + employmentPositions.hashCode()
        result = 31 * result + (officeHours?.hashCode() ?: 0)
        result = 31 * result + phoneNumbers.hashCode()
        result = 31 * result + courseEditionsConducted.hashCode()
        result = 31 * result + timetable.hashCode()
        result = 31 * result + studentProgrammes.hashCode()
        result = 31 * result + (room?.hashCode() ?: 0)
        result = 31 * result + (homepage?.hashCode() ?: 0)
        result = 31 * result + (studentNumber?.hashCode() ?: 0)
        result = 31 * result + (studentExams?.hashCode() ?: 0)
        result = 31 * result + (examineeTests?.hashCode() ?: 0)
        result = 31 * result + (anotherWeekDate?.hashCode() ?: 0)
        result = 31 * result + (anotherWeekTimetable?.hashCode() ?: 0)
        result = 31 * result + lastUpdateTime.hashCode()
        return result
    }

    /**
     * Prints lastUpdateTime under the interface's property name, lastUpdateTimestampMs.
     */
    override fun toString(): String {
        return "UserModel(id=$id, firstName=$firstName, lastName=$lastName, sex=$sex, hasEmail=$hasEmail, email=$email, titles=$titles, photos=$photos, studentStatus=$studentStatus, staffStatus=$staffStatus, rawUser=$rawUser, employmentPositionModelList=$employmentPositionModelList, employmentPositions=$employmentPositions, officeHours=$officeHours, phoneNumbers=$phoneNumbers, courseEditionsConducted=$courseEditionsConducted, timetable=$timetable, studentProgrammes=$studentProgrammes, room=$room, homepage=$homepage, studentNumber=$studentNumber, studentExams=$studentExams, examineeTests=$examineeTests, anotherWeekDate=$anotherWeekDate, anotherWeekTimetable=$anotherWeekTimetable, lastUpdateTimestampMs=$lastUpdateTime)"
    }


}
