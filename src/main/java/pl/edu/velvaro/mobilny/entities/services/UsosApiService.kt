/*
 * Declares the Retrofit endpoints. Each suspend method maps one path to a typed result that the
 * configured converter builds from the response body. @QueryMap turns map entries into URL query
 * pairs, and @FieldMap with @FormUrlEncoded turns them into a form body. Retrofit rejects a null
 * key or value in either map, so an absent option must be left out rather than set to null. A
 * non-2xx status makes the call throw HttpException instead of returning. Because the fac Unit
 * entity is imported, a bare Unit here names that entity, and an empty result must be spelled
 * kotlin.Unit. @JvmSuppressWildcards keeps wildcard types out of the Java signatures, which
 * Retrofit refuses.
 */
package pl.edu.velvaro.mobilny.entities.services

import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocument
import pl.edu.velvaro.mobilny.entities.admdocuments.RequestAccessCodeResponse
import pl.edu.velvaro.mobilny.entities.admdocuments.SignAndReceiveDocumentResponse
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCard
import pl.edu.velvaro.mobilny.entities.cards.OrderRequestStatus
import pl.edu.velvaro.mobilny.entities.courses.Classtype
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.courses.CoursesSearch
import pl.edu.velvaro.mobilny.entities.courses.UserCourses
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.entities.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.entities.crstests.TestNode
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.UserTests
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroupCreateResponse
import pl.edu.velvaro.mobilny.entities.events2.EventData
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.exams.Exam
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.fac.UnitsSearch
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.groups.GroupsUser
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.entities.mailclient.UserMessage
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.payments.Remittance
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.TokenRegistrationRound
import pl.edu.velvaro.mobilny.entities.surveys.Survey
import pl.edu.velvaro.mobilny.entities.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.entities.tt.ClassgroupDate
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.entities.users.UsersSearch
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

/**
 * The university API's methods, paths relative to UsosApi.baseUrl. Each member takes the flat
 * parameter map the wrappers build (lists pipe-joined, booleans "true"/"false"); reads send it as
 * the query, calls that change data as a form. runApiCall reads the GET/POST annotation to sign
 * the request.
 */
@JvmSuppressWildcards
interface UsosApiService {

    // apisrv, oauth, events

    @GET("services/apisrv/installation")
    suspend fun getApiInstallationInfo(@QueryMap params: Map<String, Any?>): Installation

    /**
     * OAuth 1.0a token endpoints answer with form-encoded text, not JSON, so the result stays a
     * raw String. The caller splits the token and secret out of it.
     */
    @FormUrlEncoded
    @POST("services/oauth/request_token")
    suspend fun getRequestToken(@FieldMap params: Map<String, Any?>): String

    /**
     * In OAuth 1.0a this comes after the user has authorised the request token from
     * getRequestToken. Its answer is also raw form-encoded text holding the access token and
     * secret.
     */
    @FormUrlEncoded
    @POST("services/oauth/access_token")
    suspend fun getAccessToken(@FieldMap params: Map<String, Any?>): String

    /**
     * This revokes the access token the request is signed with. After it succeeds, any call signed
     * with that token fails, so the stored token is of no further use.
     */
    @FormUrlEncoded
    @POST("services/oauth/revoke_token")
    suspend fun revokeCurrentAccessToken(@FieldMap params: Map<String, Any?>): String

    /**
     * This is the same kind of registration as setFcmRegistrationToken but posts to the path
     * without the 2 suffix. Which of the two to call is up to the caller.
     */
    @FormUrlEncoded
    @POST("services/events/notifier_fcm_register")
    suspend fun setFcmRegistrationTokenAlt(@FieldMap params: Map<String, Any?>): String

    /**
     * The push registration token goes in the form body. The String result is the raw response
     * text.
     */
    @FormUrlEncoded
    @POST("services/events/notifier_fcm_register2")
    suspend fun setFcmRegistrationToken(@FieldMap params: Map<String, Any?>): String

    /**
     * Each returned EventData is one statement; the query map carries the search filters.
     */
    @GET("services/events/search")
    suspend fun searchStatements(@QueryMap params: Map<String, Any?>): List<EventData>

    // users, progs, fac

    @GET("services/users/user")
    suspend fun getUser(@QueryMap params: Map<String, Any?>): User

    /**
     * The answer is one object keyed by string, not a list. A caller looks entries up by key, and
     * an entry the server leaves out is simply missing from the map.
     */
    @GET("services/users/users")
    suspend fun getUsersInfo(@QueryMap params: Map<String, Any?>): Map<String, User>

    /**
     * The answer is parsed into the UsersSearch wrapper rather than a bare list, so the matches
     * are read from that object.
     */
    @GET("services/users/search2")
    suspend fun usersSearch(@QueryMap params: Map<String, Any?>): UsersSearch

    /**
     * A user can have several programmes, so this returns a list even for one user.
     */
    @GET("services/progs/student")
    suspend fun getStudentProgrammes(@QueryMap params: Map<String, Any?>): List<StudentProgramme>

    /**
     * Keyed by string like getUsersInfo, and parsed into Programme values.
     */
    @GET("services/progs/programmes")
    suspend fun getProgrammesInfo(@QueryMap params: Map<String, Any?>): Map<String, Programme>

    /**
     * Unit here is the imported faculty entity, not kotlin.Unit, so the body is parsed into that
     * entity.
     */
    @GET("services/fac/faculty")
    suspend fun getFaculty(@QueryMap params: Map<String, Any?>): Unit

    /**
     * Each map value is the imported fac Unit entity, keyed by string.
     */
    @GET("services/fac/faculties")
    suspend fun getFaculties(@QueryMap params: Map<String, Any?>): Map<String, Unit>

    /**
     * The matches come wrapped in UnitsSearch, not as a bare list.
     */
    @GET("services/fac/search")
    suspend fun unitsSearch(@QueryMap params: Map<String, Any?>): UnitsSearch

    // geo, tt, groups

    @GET("services/geo/building2")
    suspend fun getBuilding(@QueryMap params: Map<String, Any?>): Building

    /**
     * Several buildings keyed by string, unlike getBuildingsIndex, which answers with a plain
     * list.
     */
    @GET("services/geo/buildings2")
    suspend fun getBuildings(@QueryMap params: Map<String, Any?>): Map<String, Building>

    @GET("services/geo/building_index")
    suspend fun getBuildingsIndex(@QueryMap params: Map<String, Any?>): List<Building>

    /**
     * The query map must name the room. The body is parsed into one Room.
     */
    @GET("services/geo/room")
    suspend fun getRoom(@QueryMap params: Map<String, Any?>): Room

    /**
     * This read is declared as a form POST, so its parameters travel in the request body rather
     * than the URL. The signing step in runApiCall therefore treats it as a POST.
     */
    @FormUrlEncoded
    @POST("services/tt/user")
    suspend fun getTimetable(@FieldMap params: Map<String, Any?>): List<Timetable>

    /**
     * Staff and room timetables parse into the same Timetable type as getTimetable, but these two
     * send their parameters as a query.
     */
    @GET("services/tt/staff")
    suspend fun getStaffTimetable(@QueryMap params: Map<String, Any?>): List<Timetable>

    @GET("services/tt/room")
    suspend fun getRoomTimetable(@QueryMap params: Map<String, Any?>): List<Timetable>

    /**
     * This uses its own TimetableCourseEdition type, not Timetable.
     */
    @GET("services/tt/course_edition")
    suspend fun getTimetableCourseEdition(@QueryMap params: Map<String, Any?>): List<TimetableCourseEdition>

    /**
     * The result is a list of ClassgroupDate entries for the class group named in the query.
     */
    @GET("services/tt/classgroup_dates2")
    suspend fun getClassgroupDates(@QueryMap params: Map<String, Any?>): List<ClassgroupDate>

    /**
     * The result is a single GroupsUser holding groups keyed by string together with the related
     * terms.
     */
    @GET("services/groups/user")
    suspend fun getUserGroups(@QueryMap params: Map<String, Any?>): GroupsUser

    @GET("services/groups/group")
    suspend fun getGroup(@QueryMap params: Map<String, Any?>): Group

    /**
     * The body must be a bare JSON boolean for the converter to return true or false.
     */
    @GET("services/courses/is_lecturer_of_group")
    suspend fun isGroupLecturer(@QueryMap params: Map<String, Any?>): Boolean

    // courses, terms

    @GET("services/courses/course")
    suspend fun getCourse(@QueryMap params: Map<String, Any?>): Course

    /**
     * A single course edition, parsed into CourseEdition.
     */
    @GET("services/courses/course_edition")
    suspend fun getCourseEdition(@QueryMap params: Map<String, Any?>): CourseEdition

    /**
     * Course units keyed by string.
     */
    @GET("services/courses/units")
    suspend fun getCoursesUnits(@QueryMap params: Map<String, Any?>): Map<String, CourseUnit>

    /**
     * Classtype values keyed by string; each Classtype's own id and name may still be null.
     */
    @GET("services/courses/classtypes_index")
    suspend fun getClasstypesIndex(@QueryMap params: Map<String, Any?>): Map<String, Classtype>

    /**
     * The result is wrapped in UserCourses rather than returned as a list.
     */
    @GET("services/courses/user")
    suspend fun getUserCourses(@QueryMap params: Map<String, Any?>): UserCourses

    /**
     * The points come back as strings in two levels of string-keyed maps, so a caller must parse
     * the numbers itself.
     */
    @GET("services/courses/user_ects_points")
    suspend fun getUserEctsPoints(@QueryMap params: Map<String, Any?>): Map<String, Map<String, String>>

    /**
     * The matches come wrapped in CoursesSearch, not as a bare list.
     */
    @GET("services/courses/search")
    suspend fun coursesSearch(@QueryMap params: Map<String, Any?>): CoursesSearch

    @GET("services/terms/term")
    suspend fun getTerm(@QueryMap params: Map<String, Any?>): Term

    /**
     * Several terms keyed by string, while termsSearch returns a plain list.
     */
    @GET("services/terms/terms")
    suspend fun getTerms(@QueryMap params: Map<String, Any?>): Map<String, Term>

    @GET("services/terms/search")
    suspend fun termsSearch(@QueryMap params: Map<String, Any?>): List<Term>

    // grades, examrep, theses

    @GET("services/grades/terms2")
    suspend fun getCourseGrades2(@QueryMap params: Map<String, Any?>): Map<String, Map<String, List<ExamReport>>>

    /**
     * The answer is a list even when only one grade is wanted.
     */
    @GET("services/grades/latest")
    suspend fun getLatestGrade(@QueryMap params: Map<String, Any?>): List<Grade>

    @GET("services/grades/grade")
    suspend fun getGrade(@QueryMap params: Map<String, Any?>): Grade

    /**
     * The GradeType carries its GradeValue list, which is empty if none came back.
     */
    @GET("services/grades/grade_type")
    suspend fun getGradeType(@QueryMap params: Map<String, Any?>): GradeType

    /**
     * This changes a grade, so the parameters go as a form. The String is the raw response text.
     */
    @FormUrlEncoded
    @POST("services/examrep/update_grade")
    suspend fun gradesUpdateGrade(@FieldMap params: Map<String, Any?>): String

    /**
     * The exam and examrep paths both parse into ExamReport, so one type serves both.
     */
    @GET("services/examrep/exam")
    suspend fun getExam(@QueryMap params: Map<String, Any?>): ExamReport

    @GET("services/examrep/examrep")
    suspend fun getExamrep(@QueryMap params: Map<String, Any?>): ExamReport

    /**
     * Examinee and grader views return lists of the same ExamReport type.
     */
    @GET("services/examrep/examinee")
    suspend fun getExamineeExams(@QueryMap params: Map<String, Any?>): List<ExamReport>

    @GET("services/examrep/grader")
    suspend fun getGraderExams(@QueryMap params: Map<String, Any?>): List<ExamReport>

    /**
     * The result is a single Session.
     */
    @GET("services/examrep/session")
    suspend fun getSession(@QueryMap params: Map<String, Any?>): Session

    /**
     * Both student-grade endpoints use StudentGrade: one entry here, a list from getStudentGrades.
     */
    @GET("services/examrep/student_grade")
    suspend fun getStudentGrade(@QueryMap params: Map<String, Any?>): StudentGrade

    @GET("services/examrep/student_grades")
    suspend fun getStudentGrades(@QueryMap params: Map<String, Any?>): List<StudentGrade>

    /**
     * The result is a single DiplomaExamReport.
     */
    @GET("services/theses/diploma_exam_report")
    suspend fun getDiplomaExamReport(@QueryMap params: Map<String, Any?>): DiplomaExamReport

    /**
     * The result is a list of the same DiplomaExamReport type as getDiplomaExamReport.
     */
    @GET("services/theses/signable_diploma_exam_reports")
    suspend fun getSignableDiplomaExamReports(@QueryMap params: Map<String, Any?>): List<DiplomaExamReport>

    /**
     * Signing changes server state, so it is a form POST. The String is the raw response text.
     */
    @FormUrlEncoded
    @POST("services/theses/sign_diploma_exam_report")
    suspend fun signDiplomaExamReport(@FieldMap params: Map<String, Any?>): String

    // calendar, exams, registrations, news, guide

    @GET("services/calendar/search")
    suspend fun getCalendarEntries(@QueryMap params: Map<String, Any?>): List<CalendarEntry>

    /**
     * Each Exam in the list is one exam registration.
     */
    @GET("services/exams/registrations")
    suspend fun getExamsRegistrations(@QueryMap params: Map<String, Any?>): List<Exam>

    /**
     * Searched rounds and course rounds both parse into RegistrationRound, while token rounds use
     * TokenRegistrationRound.
     */
    @GET("services/registrations/search_rounds")
    suspend fun getRegistrationRounds(@QueryMap params: Map<String, Any?>): List<RegistrationRound>

    @GET("services/registrations/token_rounds")
    suspend fun getTokenRegistrationRounds(@QueryMap params: Map<String, Any?>): List<TokenRegistrationRound>

    /**
     * The result is a list of RegistrationForCourses entries.
     */
    @GET("services/registrations/user_registrations")
    suspend fun getUserCoursesRegistrations(@QueryMap params: Map<String, Any?>): List<RegistrationForCourses>

    @GET("services/registrations/registration_rounds")
    suspend fun getCourseRegistrationRounds(@QueryMap params: Map<String, Any?>): List<RegistrationRound>

    /**
     * Round courses and the cart share the CourseRegistrationDetails type.
     */
    @GET("services/registrations/registration_round_courses")
    suspend fun getRegistrationRoundCourses(@QueryMap params: Map<String, Any?>): List<CourseRegistrationDetails>

    @GET("services/registrations/courses_cart")
    suspend fun getCoursesCart(@QueryMap params: Map<String, Any?>): List<CourseRegistrationDetails>

    /**
     * Declared as Any, so the converter builds whatever untyped structure the body holds. A caller
     * cannot rely on a fixed shape.
     */
    @FormUrlEncoded
    @POST("services/registrations/register")
    suspend fun registrationCoursesRegister(@FieldMap params: Map<String, Any?>): Any

    /**
     * Like registrationCoursesRegister, the result is untyped Any.
     */
    @FormUrlEncoded
    @POST("services/registrations/unregister")
    suspend fun registrationCoursesUnregister(@FieldMap params: Map<String, Any?>): Any

    /**
     * The articles come wrapped in News, not as a bare list.
     */
    @GET("services/news/search")
    suspend fun getNews(@QueryMap params: Map<String, Any?>): News

    /**
     * The whole guide comes back as a list of chapters, while getChapter fetches one.
     */
    @GET("services/guide/chapters")
    suspend fun getGuide(@QueryMap params: Map<String, Any?>): List<Chapter>

    @GET("services/guide/chapter")
    suspend fun getChapter(@QueryMap params: Map<String, Any?>): Chapter

    // payments, cards

    @GET("services/payments/user_payments")
    suspend fun getUserPayments(@QueryMap params: Map<String, Any?>): List<Payment>

    @GET("services/payments/user_remittances")
    suspend fun getUserRemittances(@QueryMap params: Map<String, Any?>): List<Remittance>

    /**
     * The result is a list of Account entries.
     */
    @GET("services/payments/user_accounts")
    suspend fun getUserAccounts(@QueryMap params: Map<String, Any?>): List<Account>

    /**
     * This changes the user's payment plan, so the parameters go in a form body.
     */
    @FormUrlEncoded
    @POST("services/payments/choose_installment_plan")
    suspend fun chooseInstallmentPlan(@FieldMap params: Map<String, Any?>): String

    /**
     * Ordinary cards arrive as a list, while getMCard parses a single MCard.
     */
    @GET("services/cards/user")
    suspend fun getUserCards(@QueryMap params: Map<String, Any?>): List<Card>

    @GET("services/mcards/user")
    suspend fun getMCard(@QueryMap params: Map<String, Any?>): MCard

    /**
     * Ordering and revoking share the OrderRequestStatus result, so one handler can read both
     * outcomes.
     */
    @FormUrlEncoded
    @POST("services/mcards/order")
    suspend fun makeMCardOrder(@FieldMap params: Map<String, Any?>): OrderRequestStatus

    @FormUrlEncoded
    @POST("services/mcards/revoke")
    suspend fun revokeMCard(@FieldMap params: Map<String, Any?>): OrderRequestStatus

    // mail client, custom and primary groups

    @GET("services/mailclient/user_messages")
    suspend fun getUserMessages(@QueryMap params: Map<String, Any?>): List<UserMessage>

    @GET("services/mailclient/message")
    suspend fun getUserMessage(@QueryMap params: Map<String, Any?>): UserMessage

    /**
     * The answer is parsed into a typed response object rather than raw text.
     */
    @FormUrlEncoded
    @POST("services/mailclient/send_message")
    suspend fun umailSendMessage(@FieldMap params: Map<String, Any?>): UmailSendMessageResponse

    /**
     * Deletion is sent as a form. The String is the raw response text.
     */
    @FormUrlEncoded
    @POST("services/mailclient/delete_messages")
    suspend fun removeUserMessages(@FieldMap params: Map<String, Any?>): String

    /**
     * The result is a list of CaseCategoryEmail entries.
     */
    @GET("services/mailclient/case_categories")
    suspend fun getCaseCategories(@QueryMap params: Map<String, Any?>): List<CaseCategoryEmail>

    /**
     * Custom groups arrive as a list, while getCustomGroup parses one CustomGroup.
     */
    @GET("services/csgroups/user")
    suspend fun getCustomGroups(@QueryMap params: Map<String, Any?>): List<CustomGroup>

    @GET("services/csgroups/group")
    suspend fun getCustomGroup(@QueryMap params: Map<String, Any?>): CustomGroup

    /**
     * Creating a group returns a typed CustomGroupCreateResponse, while modify and delete return
     * raw text.
     */
    @FormUrlEncoded
    @POST("services/csgroups/create")
    suspend fun createCustomGroup(@FieldMap params: Map<String, Any?>): CustomGroupCreateResponse

    @FormUrlEncoded
    @POST("services/csgroups/modify")
    suspend fun updateCustomGroup(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/csgroups/delete")
    suspend fun removeUserGroup(@FieldMap params: Map<String, Any?>): String

    /**
     * Primary groups keyed by string.
     */
    @GET("services/prgroups/groups")
    suspend fun getPrimaryGroups(@QueryMap params: Map<String, Any?>): Map<String, PrimaryGroup>

    // surveys

    @GET("services/surveys/surveys_to_fill2")
    suspend fun getSurveysToFill(@QueryMap params: Map<String, Any?>): List<Survey>

    /**
     * A single survey here, a map keyed by string from getSurveys, and lists from the other survey
     * reads.
     */
    @GET("services/surveys/survey")
    suspend fun getSurvey(@QueryMap params: Map<String, Any?>): Survey

    @GET("services/surveys/surveys")
    suspend fun getSurveys(@QueryMap params: Map<String, Any?>): Map<String, Survey>

    @GET("services/surveys/surveys_about_me")
    suspend fun getSurveysAboutMe(@QueryMap params: Map<String, Any?>): List<Survey>

    /**
     * Retrofit turns each map value into text, so structured answers such as SurveyUserAnswer must
     * already be encoded as a string before they go into the map.
     */
    @FormUrlEncoded
    @POST("services/surveys/fill_out")
    suspend fun fillSurvey(@FieldMap params: Map<String, Any?>): String

    // course tests

    @GET("services/crstests/participant")
    suspend fun getStudentTestsList(@QueryMap params: Map<String, Any?>): UserTests

    /**
     * Examinee and lecturer lists use CourseTest, while the participant view uses UserTests.
     */
    @GET("services/crstests/examinee")
    suspend fun getExamineeTestsList(@QueryMap params: Map<String, Any?>): List<CourseTest>

    @GET("services/crstests/lecturer")
    suspend fun getLecturerTestsList(@QueryMap params: Map<String, Any?>): List<CourseTest>

    /**
     * The node and student_node paths both parse into TestNode, but node2 uses the separate
     * TestNode2 type.
     */
    @GET("services/crstests/node")
    suspend fun getTestsNode(@QueryMap params: Map<String, Any?>): TestNode

    @GET("services/crstests/node2")
    suspend fun getTestsNode2(@QueryMap params: Map<String, Any?>): TestNode2

    @GET("services/crstests/student_node")
    suspend fun getStudentTestsNode(@QueryMap params: Map<String, Any?>): TestNode

    /**
     * Statistics come as a list of TestNodeStats.
     */
    @GET("services/crstests/node_stats")
    suspend fun getTestsNodeStats(@QueryMap params: Map<String, Any?>): List<TestNodeStats>

    /**
     * Root nodes keyed by string, each a TestNode.
     */
    @GET("services/crstests/nodes")
    suspend fun getTestsRootNodes(@QueryMap params: Map<String, Any?>): Map<String, TestNode>

    /**
     * Grade and points for a student use StudentTestGrade and StudentTestPoint respectively.
     */
    @GET("services/crstests/student_grade")
    suspend fun getStudentTestGrade(@QueryMap params: Map<String, Any?>): StudentTestGrade

    @GET("services/crstests/student_point")
    suspend fun getStudentTestPoint(@QueryMap params: Map<String, Any?>): StudentTestPoint

    /**
     * The setters below change test data, so each posts a form and returns the raw response text.
     */
    @FormUrlEncoded
    @POST("services/crstests/set_student_grades")
    suspend fun setTestStudentGrade(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/crstests/set_student_points")
    suspend fun setTestStudentPoints(@FieldMap params: Map<String, Any?>): String

    /**
     * There is one property-changing path per node kind: root, folder, grade and task.
     */
    @FormUrlEncoded
    @POST("services/crstests/change_root_node_properties")
    suspend fun changeTestRootNodeProperties(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/crstests/change_folder_node_properties")
    suspend fun changeTestFolderNodeProperties(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/crstests/change_grade_node_properties")
    suspend fun changeTestGradeNodeProperties(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/crstests/change_task_node_properties")
    suspend fun changeTestTaskNodeProperties(@FieldMap params: Map<String, Any?>): String

    // attendance

    @GET("services/attendance/user_lists")
    suspend fun attendanceUserLists(@QueryMap params: Map<String, Any?>): List<AttendanceList>

    /**
     * User lists, group lists and search results all parse into AttendanceList.
     */
    @GET("services/attendance/group")
    suspend fun attendanceGroup(@QueryMap params: Map<String, Any?>): List<AttendanceList>

    @GET("services/attendance/search_lists")
    suspend fun searchAttendanceLists(@QueryMap params: Map<String, Any?>): List<AttendanceList>

    /**
     * A single list's entries, parsed into Attendance items.
     */
    @GET("services/attendance/list")
    suspend fun getAttendance(@QueryMap params: Map<String, Any?>): List<Attendance>

    /**
     * Unlike the other attendance writes, this parses the body into a string-to-string map rather
     * than raw text.
     */
    @FormUrlEncoded
    @POST("services/attendance/create_list")
    suspend fun createAttendanceList(@FieldMap params: Map<String, Any?>): Map<String, String>

    /**
     * Creating from the timetable returns the raw response text.
     */
    @FormUrlEncoded
    @POST("services/attendance/create_list_from_tt")
    suspend fun createAttendanceListFromTt(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/attendance/change_list_mode")
    suspend fun changeAttendanceListMode(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/attendance/delete_list")
    suspend fun deleteAttendanceList(@FieldMap params: Map<String, Any?>): String

    /**
     * This changes attendance entries, so it is sent as a form.
     */
    @FormUrlEncoded
    @POST("services/attendance/update")
    suspend fun updateAttendance(@FieldMap params: Map<String, Any?>): String

    // meetings

    @GET("services/meetings/employee_meetings")
    suspend fun getEmployeeMeetings(@QueryMap params: Map<String, Any?>): List<Meeting>

    /**
     * Employee meeting dates, all dates and the calendar all parse into MeetingDate lists.
     */
    @GET("services/meetings/employee_meeting_dates")
    suspend fun getEmployeeMeetingDates(@QueryMap params: Map<String, Any?>): List<MeetingDate>

    @GET("services/meetings/meeting_dates")
    suspend fun getAllMeetingDates(@QueryMap params: Map<String, Any?>): List<MeetingDate>

    /**
     * A single Meeting; course meetings come back as a list of the same type.
     */
    @GET("services/meetings/meeting")
    suspend fun getMeeting(@QueryMap params: Map<String, Any?>): Meeting

    @GET("services/meetings/course_meetings")
    suspend fun getCourseMeetings(@QueryMap params: Map<String, Any?>): List<Meeting>

    /**
     * This reuses the CourseUnit type from the courses endpoints.
     */
    @GET("services/meetings/courses")
    suspend fun getMeetingsCourses(@QueryMap params: Map<String, Any?>): List<CourseUnit>

    @GET("services/meetings/calendar")
    suspend fun getMeetingCalendarTimetable(@QueryMap params: Map<String, Any?>): List<MeetingDate>

    /**
     * Participants and the cart share the MeetingParticipant type.
     */
    @GET("services/meetings/participants")
    suspend fun getMeetingParticipants(@QueryMap params: Map<String, Any?>): List<MeetingParticipant>

    @GET("services/meetings/participant")
    suspend fun getMeetingParticipant(@QueryMap params: Map<String, Any?>): MeetingParticipant

    @GET("services/meetings/cart")
    suspend fun getMeetingsCart(@QueryMap params: Map<String, Any?>): List<MeetingParticipant>

    /**
     * Substantiations and rejection substantiations both parse into Substantiation lists.
     */
    @GET("services/meetings/substantiations")
    suspend fun getMeetingSubstantiations(@QueryMap params: Map<String, Any?>): List<Substantiation>

    @GET("services/meetings/rejection_substantiations")
    suspend fun getMeetingRejectionSubstantiations(@QueryMap params: Map<String, Any?>): List<Substantiation>

    /**
     * The sign-up and sign-off writes below each post a form and return the raw response text.
     */
    @FormUrlEncoded
    @POST("services/meetings/sign_up")
    suspend fun meetingSignUp(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/meetings/sign_off")
    suspend fun meetingSignOff(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/meetings/sign_up_user")
    suspend fun meetingSignUpSpecificUser(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/meetings/sign_up_external")
    suspend fun meetingSignUpForMeetingNonUsosPerson(@FieldMap params: Map<String, Any?>): String

    /**
     * Spelled kotlin.Unit because the imported fac Unit would otherwise be meant. Retrofit
     * discards the body and returns once the status is successful.
     */
    @FormUrlEncoded
    @POST("services/meetings/accept_participant")
    suspend fun acceptMeetingParticipant(@FieldMap params: Map<String, Any?>): kotlin.Unit

    /**
     * Unlike acceptMeetingParticipant, this returns the raw response text.
     */
    @FormUrlEncoded
    @POST("services/meetings/reject_participant")
    suspend fun rejectMeetingParticipant(@FieldMap params: Map<String, Any?>): String

    /**
     * Putting and deleting a note are both form POSTs.
     */
    @FormUrlEncoded
    @POST("services/meetings/put_note")
    suspend fun meetingsPutNote(@FieldMap params: Map<String, Any?>): String

    @FormUrlEncoded
    @POST("services/meetings/delete_note")
    suspend fun meetingsDeleteNote(@FieldMap params: Map<String, Any?>): String

    // administrative documents

    @GET("services/admdocs/user_documents")
    suspend fun getAdministrativeDocuments(@QueryMap params: Map<String, Any?>): List<AdministrativeDocument>

    /**
     * The answer is parsed into RequestAccessCodeResponse rather than raw text.
     */
    @FormUrlEncoded
    @POST("services/admdocs/request_access_code")
    suspend fun generateCodeForAdmDoc(@FieldMap params: Map<String, Any?>): RequestAccessCodeResponse

    /**
     * The answer is parsed into SignAndReceiveDocumentResponse rather than raw text.
     */
    @FormUrlEncoded
    @POST("services/admdocs/receive_document")
    suspend fun receiveDocument(@FieldMap params: Map<String, Any?>): SignAndReceiveDocumentResponse

    @Streaming
    @GET("services/blobbox/get")
    suspend fun getBlobboxFile(@QueryMap params: Map<String, Any?>): ResponseBody

    /**
     * This is also streamed, so the same rules as getBlobboxFile apply: read it off the main
     * thread and close the body.
     */
    @Streaming
    @GET("services/admdocs/upd")
    suspend fun getAdmDocUpd(@QueryMap params: Map<String, Any?>): ResponseBody

    /**
     * This is streamed like getAdmDocUpd, and the caller must close the ResponseBody after reading
     * it.
     */
    @Streaming
    @GET("services/admdocs/upo")
    suspend fun getAdmDocUpo(@QueryMap params: Map<String, Any?>): ResponseBody
}
