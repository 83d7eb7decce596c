/*
 * Loads and caches the user's calendar data: faculty calendar entries, registration and token
 * registration rounds, exam registrations and user events. loadModel prepares the model and
 * empties every cache when there is no previous model or it has expired. loadEntries then either
 * filters cached entries for a date range or fetches them concurrently and merges them into the
 * model. loadEntries reads modelLiveData.value and properties, so a loaded model and assigned
 * properties must exist before it runs. The private loaders turn API results into CalendarEntry
 * objects, most tagged with a fixed entry type.
 */
package pl.edu.velvaro.mobilny.calendar

import app.util.formatIso
import app.util.parseWithFormats
import android.os.Bundle
import calendar.CalendarModel
import calendar.CalendarConfig
import app.config.UserModel
import java.util.Calendar
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getCalendarEntries
import pl.edu.velvaro.mobilny.usosapi.getExamsRegistrations
import pl.edu.velvaro.mobilny.usosapi.getRegistrationRounds
import pl.edu.velvaro.mobilny.usosapi.getTokenRegistrationRounds
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties
import pl.edu.velvaro.mobilny.usosapi.searchStatements

class CalendarViewModel(arguments: Bundle) :
    UsosViewModel<CalendarModel>(arguments) {

    /**
     * Cache lifetime of two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    override val cacheTimeoutMs = 2 * 60 * 60 * 1000L

    /**
     * Must be assigned before loadEntries, which reads refreshCount; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var properties: CalendarConfig

    override suspend fun loadModel(): CalendarModel {
        val oldModel = modelLiveData.value
        // Copies the old model's fields into a new instance, so cached entries and loaded months
        // survive a reload.
        val newModel = if (oldModel != null) {
            CalendarModel(
                oldModel.userFaculties,
                oldModel.facultyEntries,
                oldModel.registrationEntries,
                oldModel.examEntries,
                oldModel.eventsEntries,
                oldModel.loadedMonths,
                oldModel.lastUpdateTimestampMs
            )
        } else {
            CalendarModel()
        }

        // On first load or after expiry, faculties are fetched again and every cache is emptied,
        // so loadEntries fetches each range anew.
        if (oldModel == null || isExpired(oldModel)) {
            val userFaculties = getUserFaculties(true, emptyList())
            newModel.loadedMonths = listOf()
            // Faculties without an id are dropped because loadEntries uses faculty.id!! as a map
            // key.
            newModel.userFaculties = userFaculties.filter { it.id != null }
            newModel.facultyEntries = mapOf()
            newModel.registrationEntries = listOf()
            newModel.examEntries = listOf()
            newModel.eventsEntries = listOf()
        }

        return newModel
    }

    suspend fun loadEntries(
        startDate: Calendar,
        endDate: Calendar
    ): List<CalendarEntry> {

        // With no model yet there is nothing to filter or merge into, so the result is empty.
        val thisModel = modelLiveData.value ?: return listOf()
        // Keeps entries whose span overlaps the requested range; for example, an entry from Jan 28
        // to Feb 3 matches a February range because its end is not before Feb 1 and its start is
        // not after the range end. Entries whose start or end yields no parsed date are dropped.
        val calendarIsInitialized = { e: CalendarEntry ->
            val startDateO = e.startDate?.let { it.parseWithFormats(CalendarConfig.dateFormats) }
            val endDateO = e.endDate?.let { it.parseWithFormats(CalendarConfig.dateFormats) }
            startDateO != null && endDateO != null && endDateO >= startDate && startDateO <= endDate
        }
        // The cache check looks only at startDate: a range counts as loaded if an equal start
        // Calendar was recorded before, whatever endDate is.
        val allMonthsLoaded =
            thisModel.loadedMonths.contains(startDate)

        val (
            facultyCalendarEntriesJob,
            thisUserEventsJob,
            thisExamRegistrationsEventJob,
            thisRegistrationsEventJob
        ) = if (allMonthsLoaded) {
            // Wraps the filtered cached lists in already completed deferreds, so the code after
            // the if awaits both branches the same way.
            CalendarEvents(
                CompletableDeferred(thisModel.facultyEntries.mapValues { (_, entries) -> entries.filter(calendarIsInitialized) }),
                CompletableDeferred(thisModel.eventsEntries.filter(calendarIsInitialized)),
                CompletableDeferred(thisModel.examEntries.filter(calendarIsInitialized)),
                CompletableDeferred(thisModel.registrationEntries.filter(calendarIsInitialized))
            )
        } else {

            // For each faculty, three requests run in parallel. Their results are flattened, and
            // an entry whose type appears in moduleFeatures is kept only while that feature is
            // enabled. Types missing from the map are always kept.
            val facultyCalendarEntriesJob = async {
                modelLiveData.value!!.userFaculties.associate { faculty ->
                    faculty.id!! to listOf(
                        async { loadCalendarEntries(faculty, startDate, endDate) },
                        async { loadRegistrationRounds(faculty, startDate, endDate) },
                        async { loadTokenRegistrationRounds(faculty, startDate, endDate) }
                    )
                }.mapValues { (_, v) ->
                    v.awaitAll().flatten().filter {
                        if (CalendarConfig.moduleFeatures.containsKey(it.entryType)) {
                            FeaturesChecker.isEnabled(CalendarConfig.moduleFeatures.getValue(it.entryType!!))
                        } else true
                    }
                }
            }
            val thisUserEventsJob = async {
                loadUserEvents(startDate, endDate)
            }
            val thisExamRegistrationsEventJob = async {
                loadExamRegistrations(startDate, endDate)
            }
            val thisRegistrationsEventJob = async {
                // The university-wide (null faculty) registration and token rounds are fetched one
                // after the other inside this coroutine and then concatenated.
                loadRegistrationRounds(null, startDate, endDate) +
                        loadTokenRegistrationRounds(null, startDate, endDate)
            }

            // Newly fetched entries are appended to the ones already cached for the same faculty
            // id.
            val facultyIds = modelLiveData.value!!.userFaculties.mapNotNull { it.id }
            val facultyCalendarEntries = facultyIds.associateWith { facultyId ->
                (modelLiveData.value!!.facultyEntries[facultyId] ?: listOf()) +
                        (facultyCalendarEntriesJob.await()[facultyId] ?: listOf())
            }
            val thisRegistrationsEvent = thisRegistrationsEventJob.await()
            val thisExamRegistrationsEvent = thisExamRegistrationsEventJob.await()
            val thisUserEvents = thisUserEventsJob.await()

            // distinct drops entries fetched twice for overlapping ranges. startDate is cloned so
            // that later changes to the caller's Calendar cannot alter loadedMonths.
            updateModel({
                facultyEntries = facultyCalendarEntries
                registrationEntries = (registrationEntries + thisRegistrationsEvent).distinct()
                examEntries = (examEntries + thisExamRegistrationsEvent).distinct()
                eventsEntries = (eventsEntries + thisUserEvents).distinct()
                loadedMonths = (loadedMonths + listOf(startDate.clone() as Calendar)).distinct()
                lastUpdateTimestampMs = System.currentTimeMillis()
            }, false)
            // Returns the deferreds themselves, so this range's result holds only the newly
            // fetched entries, not the merged cache.
            CalendarEvents(
                facultyCalendarEntriesJob,
                thisUserEventsJob,
                thisExamRegistrationsEventJob,
                thisRegistrationsEventJob
            )
        }

        // A refreshCount of -1 returns every cached registration entry in the model, regardless of
        // the requested range.
        if (properties.refreshCount == -1) {
            return modelLiveData.value!!.registrationEntries
        }

        // Otherwise refreshCount indexes userFaculties; for example, 0 selects the first faculty's
        // entries. An index out of range adds no faculty entries, but the exam, user event and
        // registration lists are still returned.
        val facultyId = modelLiveData.value!!.userFaculties.getOrNull(properties.refreshCount)?.id
        return (facultyId?.let { facultyCalendarEntriesJob.await()[it] } ?: listOf()) +
                thisExamRegistrationsEventJob.await() + thisUserEventsJob.await() + thisRegistrationsEventJob.await()
    }

    private suspend fun loadCalendarEntries(
        faculty: Unit,
        startDate: Calendar,
        endDate: Calendar
    ): List<CalendarEntry> {
        // Sends the range as a single ISO start and end pair.
        val calendarEntries = getCalendarEntries(
            faculty.id!!,
            listOf(startDate.time.formatIso() to endDate.time.formatIso())
        )

        // Winter and spring breaks get their own entry types
        return calendarEntries.map {
            when (it.entryType) {
                "break" -> {
                    // Matching uses the exact Polish name; any other break keeps the type "break".
                    when {
                        it.name?.pl == "Wakacje zimowe" -> it.copy(entryType = "christmas")
                        it.name?.pl == "Wakacje wiosenne" -> it.copy(entryType = "easter")
                        else -> it
                    }
                }
                else -> it
            }
        }
    }

    private suspend fun loadRegistrationRounds(
        faculty: Unit?,
        startDate: Calendar,
        endDate: Calendar
    ): List<CalendarEntry> =
        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.Registration, UserModel.current)) {
            // A null faculty passes a null id, which loadEntries uses for the rounds that belong
            // to no faculty.
            getRegistrationRounds(
                faculty?.id,
                listOf(startDate.time.formatIso() to endDate.time.formatIso())
            ).map {
                CalendarEntry(
                    it.id,
                    it.registration?.description,
                    it.name,
                    "registration",
                    it.startDate,
                    it.endDate,
                    false
                )
            }
        } else listOf()

    private suspend fun loadTokenRegistrationRounds(
        faculty: Unit?,
        startDate: Calendar,
        endDate: Calendar
    ): List<CalendarEntry> =
        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.Registration, UserModel.current)) {
            // Mirrors loadRegistrationRounds, but marks entries as "token_registration" so they
            // can be told apart after merging.
            getTokenRegistrationRounds(
                faculty?.id,
                listOf(startDate.time.formatIso() to endDate.time.formatIso())
            ).map {
                CalendarEntry(
                    it.id,
                    it.registration?.description,
                    it.name,
                    "token_registration",
                    it.startDate,
                    it.endDate,
                    false
                )
            }
        } else listOf()

    private suspend fun loadExamRegistrations(
        startDate: Calendar,
        endDate: Calendar
    ): List<CalendarEntry> = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.Registration, UserModel.current)) {
        getExamsRegistrations(
            listOf(startDate.time.formatIso() to endDate.time.formatIso())
        ).map {
            // The registration window becomes the entry's start and end, and the course name fills
            // the field that holds the description in the other loaders.
            CalendarEntry(
                it.id,
                it.name,
                it.course?.name,
                "exam_registration",
                it.registrationStart,
                it.registrationEnd,
                false
            )
        }
    } else listOf()

    private suspend fun loadUserEvents(
        startDate: Calendar,
        endDate: Calendar
    ): List<CalendarEntry> = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.UserEvent, UserModel.current)) {
        // Only statements flagged isCalendar == true become entries; customEventData keeps the
        // original statement on the entry.
        searchStatements(
            startDate.time.formatIso(),
            endDate.time.formatIso()
        ).filter { it.isCalendar == true }
            .map {
                CalendarEntry(
                    it.id,
                    it.title,
                    it.content,
                    "user_event",
                    it.start,
                    it.end,
                    false,
                    customEventData = it
                )
            }
    } else listOf()

    /**
     * Bundles the four deferreds so both branches produce one value; the order of the properties
     * must match the destructuring in loadEntries.
     */
    private data class CalendarEvents(
        val calendarEvents: Deferred<Map<String, List<CalendarEntry>>>,
        val userEvents: Deferred<List<CalendarEntry>>,
        val examRegistrationsEvents: Deferred<List<CalendarEntry>>,
        val registrationsEvents: Deferred<List<CalendarEntry>>
    )
}
