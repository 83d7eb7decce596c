/*
 * Builds the profile model shown for one user, whose id comes from the USER_ID argument. loadModel
 * starts the independent requests at once: basic data, today's terms, and, where their feature
 * modules are enabled, exam reports and tests. The faculty and timetable requests first wait for
 * the basic data, because both depend on the user's staff status. Everything is awaited at the end
 * and combined into one UserModel.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.os.Bundle
import app.config.UserModel
import util.deferredOrEmpty
import app.util.setToWeekStart
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.awaitAll
import pl.edu.velvaro.mobilny.CommonModels.UsersModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getExamineeExams
import pl.edu.velvaro.mobilny.usosapi.getExamineeTestsList
import pl.edu.velvaro.mobilny.usosapi.getExamrep
import pl.edu.velvaro.mobilny.usosapi.getFaculties
import pl.edu.velvaro.mobilny.usosapi.searchTerms
import timetable.TimetableFetcher
import timetable.UserSession

class UserViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<UserModel, UsersModel>(arguments, UsersModel::class) {
    /**
     * Throws at construction when the bundle has no USER_ID string.
     */
    private val userId = arguments.getString("USER_ID")!!
    /**
     * Public so that loadTerms in the companion can hand this session to the timetable fetcher.
     */
    val dataSource: UserSession = UserSession(userId)

    /**
     * The base class receives the user id here, so two instances for the same user report the same
     * key.
     */
    override val key: Any
        get() = userId

    override suspend fun loadModel(): UserModel {
        val userData = async {
            getBasicUserData (
                listOf(
                    "email_access",
                    "email_url",
                    "phone_numbers",
                    "office_hours",
                    "course_editions_conducted",
                    "homepage_url",
                    "room[id|number|building[location|postal_address]]",
                    "student_programmes[programme[name|level_of_studies|mode_of_studies|faculty[id|name|logo_urls[50x50]]]|status|admission_date]",
                ),
                "[200x200]",
                userId
            )
        }

        val terms = async {
            // Today is passed as both bounds of the term search, and the English locale keeps the
            // formatted digits ASCII.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().time)
            searchTerms(today, today)
        }

        //only when enabled
        val examReports = deferredOrEmpty(
            if (FeaturesChecker.isEnabled(Feature.Module.Protocols, UserModel.current)) {
                async {
                    getExamineeExams(userId, listOf("id")).mapNotNull { it.id }
                }
            } else {
                null
            }
        )
        val fields = listOf("id", "description", "is_general_report", "course_edition")
        val exams = if (FeaturesChecker.isEnabled(Feature.Module.Protocols, UserModel.current)) {
            async {
                // Each report id gets its own concurrent request, and awaitAll keeps their order;
                // if listing or any fetch fails, the result is null, which becomes an empty list
                // at the end.
                runCatching { examReports.await().map { async { getExamrep(it, fields) } }.awaitAll() }.getOrNull()
            }
        } else {
            null
        }


        //only when enabled
        val tests = if (FeaturesChecker.isEnabled(Feature.Module.WelraNor, UserModel.current)) {
            async { runCatching { getExamineeTestsList(userId) }.getOrNull() }
        } else {
            null
        }

        val faculties = async {
            val user = userData.await()
            // Users with staff status zero or below get no faculty lookup; otherwise a position
            // without a faculty or id throws.
            val ids = if (user.staffStatus <= 0) emptyList() else user.employmentPositions!!.map { it.faculty!!.id!! }
            // Skips the request when there are no ids.
            if (ids.isEmpty()) emptyMap() else getFaculties(ids, listOf("logo_urls[50x50]"))
        }

        val timetable = deferredOrEmpty(
            if (FeaturesChecker.isEnabled(Feature.Module.Timetable, UserModel.current)) {
                async {
                    val user = userData.await()
                    if (user.staffStatus <= 0) emptyList() else loadTerms(this@UserViewModel)
                }
            } else {
                null
            }
        )

        // Failures in exams and tests were already caught and turned into null, but a failure in
        // basic data, terms or faculties is rethrown here.
        val user = userData.await()
        val termsTimetable = timetable.await()
        val termsAll = terms.await()
        val _faculties = faculties.await()
        val _exams = exams?.await() ?: emptyList()
        val _tests = tests?.await() ?: emptyList()
        return UserModel(user, termsTimetable, termsAll, _faculties, _exams, _tests)
    }

    companion object {
        // Timetable of the current and the next week, counted from the first day of this one
        private suspend fun loadTerms(viewModel: UserViewModel) = run {
            val today = Calendar.getInstance()
            setToWeekStart(today)
            // Only the timetable part of the fetch result is kept.
            TimetableFetcher(14, today, viewModel.dataSource).fetch(viewModel).timetable
        }
    }
}
