/*
 * Builds the dashboard model by starting one background request per feature module that
 * FeaturesChecker enables for the current user, then awaiting them all and merging the results
 * into a single DashboardModel. Requests for disabled modules are never started, and each awaited
 * result is passed through orEmpty so that missing data becomes an empty collection. Caching ties
 * into two flags in CacheStorage: isExpired forces a reload when REFRESH_DASHBOARD is set, and
 * cacheModel clears that flag after storing. Grades saved under DASHBOARD_SEEN_GRADES are removed
 * from the latest grades before the model is returned.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.os.Bundle
import articles.fetchArticles
import articles.fetchWordpressNews
import app.article.ArticleModel
import app.base.CacheStorage
import app.base.CacheStorage.CacheKey
import app.config.LangDictModel
import app.config.UserModel
import app.dashboard.DashboardModel
import app.dashboard.LatestGrades
import app.dashboard.NewsItemComparator
import app.util.collectFacultyIds
import app.util.collectProgrammeIds
import app.util.formatIso
import util.lazyIfNull
import survey.model.SurveyModel
import timetable.WeekTimetableLoader
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.payments.PaymentState
import pl.edu.velvaro.mobilny.usosapi.Feature.Module
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getGraderExams
import pl.edu.velvaro.mobilny.usosapi.getLatestGrade
import pl.edu.velvaro.mobilny.usosapi.getProgrammesInfo
import pl.edu.velvaro.mobilny.usosapi.getSignableDiplomaExamReports
import pl.edu.velvaro.mobilny.usosapi.getSurveysToFill
import pl.edu.velvaro.mobilny.usosapi.getUserPayments
import pl.edu.velvaro.mobilny.usosapi.getUserProgrammes
import java.util.Calendar

class DashboardViewModel(arguments: Bundle) : UsosViewModel<DashboardModel>(arguments) {
    override val isCacheEnabled = true
    /**
     * The cache entry is keyed by the model's class name.
     */
    override val cacheKey = DashboardModel.className

    override suspend fun loadModel(): DashboardModel {
        // When no current user is available, basic user data is fetched and turned into a
        // UserModel. It is stored as current and written to a cache file, so later loads can skip
        // this request.
        val currentUser = UserModel.Factory.current ?: run {
            val user = getBasicUserData()
            val createdUser = UserModel.Factory.create(user)
            UserModel.current = createdUser
            CacheStorage.writeFile(createdUser, UserModel.QUALIFIED_NAME)
            createdUser
        }

        //region Async deferred
        val signableDiplomaExamReportsA =
            (if (FeaturesChecker.isEnabled(Module.Theses, currentUser)) {
                async { getSignableDiplomaExamReports() }
            } else null).lazyIfNull()

        // Captured once here, before any request starts, so the timetable request uses the moment
        // loadModel began.
        val calendar = Calendar.getInstance()
        val timetableA =
            (if (FeaturesChecker.isEnabled(Module.Timetable, currentUser)) {
                async {
                    // Loads the day captured by the calendar above, i.e. today's classes.
                    WeekTimetableLoader(1, calendar).load().timetable
                }
            } else null).lazyIfNull()

        val paymentsA = (if (FeaturesChecker.isEnabled(Module.Payments, currentUser)) {
            async { getUserPayments() }
        } else null).lazyIfNull()

        // Gated on News rather than a module of its own, because the programme info feeds both the
        // faculty IDs for the article query and the ArticleModel construction further down.
        val programmesA = if (FeaturesChecker.isEnabled(Module.News, currentUser)) {
            async {
                val programmesIdentities = getUserProgrammes().collectProgrammeIds()
                getProgrammesInfo(programmesIdentities)
            }
        } else null

        val newsA = if (FeaturesChecker.isEnabled(Module.News, currentUser)) {
            async {
                // Awaiting inside this coroutine makes the news request wait for the programme
                // request. When programmesA is null, the faculty IDs come only from the user's
                // employment positions.
                val programmes = programmesA?.await().orEmpty()
                val facultyIds =
                    programmes.collectFacultyIds()
                        .union(currentUser.rawUser.employmentPositions?.mapNotNull { it.faculty }
                            ?.mapNotNull { it.id }.orEmpty())
                // Each faculty ID yields two query types. For example, faculty 10 gives "<10" and
                // "=10", and the set union drops any duplicates.
                val facultyIdsQuery = facultyIds.map { "<$it" } union facultyIds.map { "=$it" }

                // Only articles from the last 14 days, counted back from now, are requested.
                val timeStart = Calendar.getInstance().apply {
                    add(Calendar.DATE, -14)
                }.time

                fetchArticles(
                    types = facultyIdsQuery,
                    since = timeStart.formatIso()
                )
            }
        } else null

        // Empty news when the module is disabled.
        val news: Deferred<News> = newsA ?: CompletableDeferred(News())

        val wordpressNewsA = (if (FeaturesChecker.isEnabled(Module.News, currentUser)) {
            async {
                // Any failure of the WordPress fetch becomes an empty list, so it cannot stop the
                // dashboard from loading.
                runCatching { fetchWordpressNews(daysAgo = 14) }.getOrElse { emptyList() }
            }
        } else null).lazyIfNull()

        val surveysA = (if (FeaturesChecker.isEnabled(Module.Surveys, currentUser)) {
            async { getSurveysToFill() }
        } else null).lazyIfNull()

        val latestGradesA = (if (FeaturesChecker.isEnabled(Module.Grades, currentUser)) {
            async { getLatestGrade() }
        } else null).lazyIfNull()

        // Protocols
        val courseClasstypesA = if (FeaturesChecker.isEnabled(Module.Protocols, currentUser)) {
            // Left null when Protocols is disabled, and turned into an empty result by the orEmpty
            // at the await.
            async { getClasstypesIndex() }
        } else null

        val lecturerExamReportsA =
            (if (FeaturesChecker.isEnabled(Module.Protocols, currentUser)) {
                async {
                    // Failures become an empty list. The field list limits the response to what
                    // the dashboard and the course-unit lookup below need.
                    runCatching {
                        getGraderExams(
                            fields = listOf(
                                "id",
                                "description",
                                "sessions",
                                "course_unit[id]",
                                "course_edition[term|course[id|name]]",
                            ),
                            activeTermsOnly = true,
                        )
                    }.getOrElse { emptyList() }
                }
            } else null).lazyIfNull()

        // Started regardless of any module check. It waits for the exam reports and requests
        // course units for their distinct unit IDs. With no reports, getCourseUnit receives an
        // empty list.
        val examReportsCourseUnitsA = async {
            val exam_reports = lecturerExamReportsA.await().orEmpty()

            getCourseUnit(
                exam_reports.mapNotNull {
                    it.courseUnit?.id
                }.distinct()
            )

        }
        //endregion Async

        //region Await
        val surveys = surveysA.await().orEmpty()
        val timetable = timetableA.await().orEmpty()
        val payments = paymentsA.await().orEmpty()
        val news2 = news.await()
        val wordpressNews = wordpressNewsA.await().orEmpty()
        val programmes = programmesA?.await().orEmpty()
        val latestGrades = latestGradesA.await().orEmpty()
        val lecturerExamReports = lecturerExamReportsA.await().orEmpty()
        val courseClasstypes = courseClasstypesA?.await().orEmpty()
        val examReportsCourseUnits = examReportsCourseUnitsA.await()
        val signableDiplomaExamReports = signableDiplomaExamReportsA.await().orEmpty()
        //endregion Await

        val paymentsSum: Map<String, Double> = payments
            .groupBy { it.currency?.id.orEmpty() }
            .mapValues {
                it.value
                    .filter { payment -> payment.state == PaymentState.UNPAID }
                    .sumOf { payment ->
                        payment.totalAmount?.minus(payment.saldo!!) ?: 0.0
                    }
            }

        val surveyItems = SurveyModel.fromSurveys(surveys).toMutableList()

        // Articles for which the factory returns null are dropped.
        val newsArticles = news2.items?.mapNotNull {
            ArticleModel.Factory.fromArticle(it.article, programmes, null, null)
        }
        // WordPress and USOS articles are merged into one list, and NewsItemComparator fixes their
        // order.
        val newsItems = (wordpressNews + newsArticles.orEmpty())
            .sortedWith(NewsItemComparator<ArticleModel>())
            .toMutableList()

        val latestGradesItems = latestGrades.mapNotNull {
            // Grades whose exam report has no course are skipped.
            val course = it?.examReport?.course ?: return@mapNotNull null

            LatestGrades(
                id = it.examReport?.id.orEmpty(),
                valueSymbol = it.valueSymbol,
                courseName = LangDictModel.Factory.fromLangDict(course.name),
                dateModified = it.dateModified
            )
        }.toMutableList()

        // Diploma reports without an ID are dropped, and the rest are keyed by ID. A repeated ID
        // keeps the last report.
        val examReports = signableDiplomaExamReports
            .filter { it.id != null }
            .associateBy { it.id!! }

        return DashboardModel(
            user = UserModel.Factory.create(currentUser.rawUser),
            timetable = timetable,
            paymentsSum = paymentsSum,
            surveys = surveyItems,
            news = newsItems,
            latestGrades = latestGradesItems,
            seenGrades = HashSet(),
            lecturerExamReports = lecturerExamReports,
            classtypes = courseClasstypes,
            reportUnits = examReportsCourseUnits,
            signableDiplomaExamReports = examReports,
            lastUpdateTimestampMs = System.currentTimeMillis(),
        ).also {
            // The cached seen grades are merged into the model's empty set. When nothing is
            // cached, the set adds its own contents, which leaves it unchanged.
            @Suppress("UNCHECKED_CAST")
            val seenGrades =
                CacheStorage.readByKey(CacheKey.DASHBOARD_SEEN_GRADES) as HashSet<LatestGrades>?
            it.seenGrades.addAll(seenGrades ?: it.seenGrades)
            // Removes every latest grade equal to one already seen, so only unseen grades remain.
            // This relies on the equality defined for LatestGrades.
            it.latestGrades?.removeAll(it.seenGrades)
        }
    }

    override fun isExpired(model: DashboardModel): Boolean {
        // A missing flag is treated as false.
        val refreshRequested = CacheStorage.readByKey(CacheKey.REFRESH_DASHBOARD) as Boolean? ?: false
        return super.isExpired(model) || refreshRequested
    }

    override fun cacheModel(model: DashboardModel) {
        super.cacheModel(model)
        // Clearing the flag after the model is stored means the next expiry check depends only on
        // the base class.
        CacheStorage.writeByKey(CacheKey.REFRESH_DASHBOARD, false)
    }
}
