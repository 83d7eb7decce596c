package pl.edu.velvaro.mobilny.usosapi

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.courses.UserCourses
import pl.edu.velvaro.mobilny.entities.fac.Unit as FacultyUnit
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.TokenRegistrationRound
import util.collectFacultyIds
import util.collectProgrammeIds

suspend fun getTokenRegistrationRounds(
    facultyId: String?,
    dateRanges: List<Pair<String, String>>,
): List<TokenRegistrationRound> {
    // One request per date range, each with the same fields and optional faculty filter; an empty
    // list of ranges makes no requests and returns an empty list.
    val paramsList = dateRanges.map { (startDate, endDate) ->
        val fields =
            listOf("id|name|start_date|end_date|registration[id|description]").joinToString("|")
        mapOf(
            "user_related" to "true",
            "start_date" to startDate,
            "end_date" to endDate,
            "fields" to fields,
        ) + if (facultyId != null) mapOf("faculty_id" to facultyId) else emptyMap()
    }
    val requests =
        paramsList.map { params -> coroutineScope { async(DateRangeFetchBlock(params)) } }
    // Date ranges can overlap, so one round may come back from several requests; distinct() keeps
    // each round once, and awaitAll fails the whole call if any one request fails.
    return requests.awaitAll().flatten().distinct()
}

suspend fun getUniversityGuide(
        selector: CompiledSelector<Chapter> = Chapter {
            title + id + pages {
                id + title + entries {
                    id
                }
            }
        }
): List<Chapter> = asyncApiCall(
        reference = universityGuideApiCall,
        params = mapOf("lang" to getApplicationLang()),
        selector = selector
)


suspend fun getUniversityGuideChapter(chapterId: String, imageSize: String): Chapter = asyncApiCall(
        reference = GetChapterRef,
        params = mapOf("chapter_id" to chapterId),
        selector = Chapter {
            id + title + pages {
                id + title + entries {
                    id + title + content + imageUrls(imageSize)
                }
            }
        }
)


suspend fun getUserAccounts(): List<Account> {
    val params = mapOf("fields" to listOf(
            "account_number", "name", "faculty", "currency").joinToString("|"))
    return asyncApiCall(GetUserAccountsReference, params)
}

suspend fun getUserCards(): List<Card> = asyncApiCall(GetUserCardsReference, mapOf())

suspend fun getUserCourses(): UserCourses {
    val params = HashMap<String, String>()
    val fields =
        "course_editions[course_id|course_name|term_id|passing_status|user_groups[class_type|course_unit_id]]|terms"
    params["fields"] = fields
    // False asks for courses from every term the user has, not only the current ones.
    params["active_terms_only"] = "false"
    return asyncApiCall(GetUserCoursesReference, params)
}

suspend fun getUserCoursesRegistrations(activeOnly: Boolean = false): List<RegistrationForCourses> {
    val params = mapOf(
        "active_only" to if (activeOnly) "true" else "false",
        "fields" to "id|faculty[id]|description|status|rounds[end_date|registration_mode|start_date|name|id|status|selection_limit]",
    )
    return asyncApiCall(GetUserCoursesRegistrationsReference, params)
}

suspend fun getUserEctsPoints(): Map<String, Map<String, String>> = asyncApiCall(GetUserEctsPointsRef, mapOf())

suspend fun getUserFaculties(
    rootIfNoneFound: Boolean,
    extraFaculties: List<String>,
): List<FacultyUnit> {
    val user = getBasicUserData()
    val programmes = getUserProgrammes()
    val programmesIds = collectProgrammeIds(programmes)
    val programmesInfo = getProgrammesInfo(programmesIds, listOf("faculty[id]", "all_faculties"))
    val employmentFacultyIds = user.employmentPositions.orEmpty().mapNotNull { pos -> pos.faculty?.id }
    // Ids from programmes, employment and the caller are merged as a set, so a faculty named by
    // several sources is fetched once.
    var facultiesIds = collectFacultyIds(programmesInfo) union employmentFacultyIds union extraFaculties
    if (facultiesIds.isEmpty() && rootIfNoneFound) {
        // Fall back to the root institution of the installation
        val installation = getUsosApiInfo(Installation.institution())
        facultiesIds = listOfNotNull(installation.institution.id).toSet()
    }
    // Even the root fallback can yield nothing when the institution has no id, so this guard skips
    // a request with an empty id list.
    if (facultiesIds.isEmpty()) return emptyList()
    val facultiesInfo =
        getFaculties(facultiesIds.toList(), listOf("id", "path[id]", "name"))
    // Faculties the server could not return map to null and are dropped, so the result can be
    // shorter than the id set.
    return facultiesInfo.values.filterNotNull()
}
