/*
 * Builds and caches the timetable view of one room, together with the room itself and its
 * building, on top of the shared timetable view model. loadModel reuses in-memory parts updated
 * less than five minutes ago and fetches the rest, running the room and building requests
 * concurrently with the timetable load. getCachedModel and cacheModel share the buildings cache
 * file, where rooms and room timetables are keyed by room id. buildingId may start null and is
 * filled from the room before the building is looked up. mergeAnotherWeek adds a separately loaded
 * week and then posts and caches the result.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import app.base.CacheStorage
import app.campus.model.BuildingModel
import app.campus.model.RoomTimetableModel
import app.timetable.data.TimetableModel
import util.formatDate
import app.util.getWeekStart
import app.util.isOlderThanFiveMinutes
import java.util.Calendar
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import pl.edu.velvaro.mobilny.buildings.models.BuildingsModuleModel
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuilding
import pl.edu.velvaro.mobilny.usosapi.getRoom
import pl.edu.velvaro.mobilny.usosapi.getRoomTimetable

class RoomTimetableViewModel(arguments: Bundle) : TimetableViewModel<RoomTimetableModel>(arguments) {
    /**
     * A missing "room_id" argument throws here through the non-null assertion, so construction
     * fails rather than loading.
     */
    private val roomId = arguments.getString("room_id")!!
    /**
     * Mutable because getCachedModel and loadModel fill it from the room when no building id was
     * passed.
     */
    private var buildingId: String? = arguments.getString("building_id")
    /**
     * Optional; when present, loadModel also fetches the week containing this date.
     */
    private val initialDate = arguments.getSerializable("initial_date") as Calendar?

    override suspend fun loadModel(): RoomTimetableModel {
        val cachedModel = mutableModel.value
        // A fresh room is wrapped in an already completed Deferred, so both branches can be
        // awaited in the same way below.
        val deferredRoom = if (cachedModel != null && !isOlderThanFiveMinutes(cachedModel.lastUpdateTimestampMs)) {
            CompletableDeferred(cachedModel.room!!)
        } else {
            val fieldsList = listOf(
                "id",
                "number",
                "capacity",
                "building[id]"
            ) + FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Room.Attributes)
            // Starts the room request without waiting; it is awaited early only when the building
            // id is unknown.
            async { getRoom(roomId, fieldsList) }
        }

        if (buildingId == null) {
            // Without a building id the code must wait for the room; a room with no building
            // throws here.
            buildingId = deferredRoom.await().building!!.id
        }

        val cachedBuildingsModel = CacheStorage.readFile(BuildingsModuleModel.className) as BuildingsModuleModel?
        var deferredBuilding: Deferred<BuildingModel>? = cachedBuildingsModel?.get(buildingId!!)?.let { CompletableDeferred(it) }
        // Awaiting a CompletableDeferred returns at once; a cached building older than five
        // minutes is dropped so it gets fetched again.
        if (deferredBuilding != null && isOlderThanFiveMinutes(deferredBuilding.await().lastUpdateTimestampMs)) {
            deferredBuilding = null
        }
        if (deferredBuilding == null) {
            val buildingFieldsList = listOf(
                "id",
                "name",
                "related_faculties[name|id|is_public|logo_urls[50x50]]",
                "postal_address",
                "phone_numbers",
                "marker_style",
                "location",
                "rooms[id|number]"
            ) + FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId) +
                    FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.AllPhoneNumbers)
            deferredBuilding = async {
                val userBuilding = getBuilding(buildingId!!, fields = buildingFieldsList)
                BuildingModel.fromBuilding(userBuilding, emptyList())
            }
        }

        val dayCalendar = Calendar.getInstance()
        // Moves today to the start of its week, which is the starting point passed to loadWeeks.
        dayCalendar.time = dayCalendar.time.getWeekStart()!!
        val loadedModel = mutableModel.value
        // The timetable follows the same five-minute rule as the room.
        val timetableModel: TimetableModel = if (loadedModel != null && !isOlderThanFiveMinutes(loadedModel.lastUpdateTimestampMs)) {
            loadedModel.timetableModel!!
        } else {
            loadWeeks(14, dayCalendar)
        }

        val localInitialDate = initialDate
        if (localInitialDate != null) {
            val monday = Calendar.getInstance()
            monday.time = localInitialDate.time.getWeekStart()!!
            // The extra week is requested as seven days from the week start of initialDate,
            // formatted as yyyy-MM-dd.
            timetableModel.anotherWeekActivities = fetchUserTimetable(formatDate(monday.time, "yyyy-MM-dd"), 7)
        }

        // The room and building requests may already have finished while the timetable was
        // loading.
        val roomEntity = deferredRoom.await()
        val buildingModel = deferredBuilding.await()
        return RoomTimetableModel(timetableModel, roomEntity, buildingModel)
    }

    override val isCacheEnabled: Boolean
        get() = true

    /**
     * Nothing is ever reported as expired; freshness is checked instead inside loadModel with the
     * five-minute tests.
     */
    override fun isExpired(model: RoomTimetableModel): Boolean {
        return false
    }

    override fun getCachedModel(): RoomTimetableModel? {
        val buildingsModuleModel = CacheStorage.readFile(BuildingsModuleModel.className) as BuildingsModuleModel?
        val timetableFromCache = buildingsModuleModel?.roomTimetables?.get(roomId)
        val roomFromCache = buildingsModuleModel?.rooms?.get(roomId)

        // Fall back to the cached room's building when no building id was passed
        buildingId = buildingId ?: roomFromCache?.building?.id
        val buildingFromCache = buildingId?.let {
            buildingsModuleModel?.get(it)
        }
        // All three parts must be cached. The model takes the oldest timestamp, so a timetable at
        // 1000 and a room at 3000 give 1000.
        return if (timetableFromCache != null && roomFromCache != null && buildingFromCache != null) {
            RoomTimetableModel(
                timetableFromCache, roomFromCache, buildingFromCache,
                minOf(
                    timetableFromCache.lastUpdateTimestampMs,
                    roomFromCache.lastUpdateTimestampMs,
                    buildingFromCache.lastUpdateTimestampMs
                )
            )
        } else {
            null
        }
    }

    override fun cacheModel(model: RoomTimetableModel) {
        // A model without a room or timetable is not cached at all.
        val room = model.room ?: return
        val timetableModel = model.timetableModel ?: return
        val buildingsModuleModel = CacheStorage.readFile(BuildingsModuleModel.className) as BuildingsModuleModel?
            ?: BuildingsModuleModel()
        val roomId = room.id
        // An empty room id skips the entries, but the file is still rewritten with its previous
        // contents.
        if (!roomId.isNullOrEmpty()) {
            buildingsModuleModel.rooms[roomId] = room
            buildingsModuleModel.roomTimetables[roomId] = timetableModel
        }
        CacheStorage.writeFile(buildingsModuleModel, BuildingsModuleModel.className)
    }

    override suspend fun fetchUserTimetable(formattedDate: String, days: Int): List<Timetable> {
        return getRoomTimetable(formattedDate, roomId, days)
    }

    override fun mergeAnotherWeek(anotherWeekModel: TimetableModel, date: Calendar) {
        val loadedModel = mutableModel.value
        if (loadedModel != null) {
            var newModel = loadedModel
            val oldTimetableModel = loadedModel.timetableModel
            if (oldTimetableModel != null) {
                // The base week keeps its date and timetable, lookup lists are joined, and the
                // other week's date and timetable fill the last two fields.
                val newTimetableModel = TimetableModel(
                    oldTimetableModel.date,
                    oldTimetableModel.timetable,
                    oldTimetableModel.users + anotherWeekModel.users,
                    oldTimetableModel.locations + anotherWeekModel.locations,
                    oldTimetableModel.courseUnits + anotherWeekModel.courseUnits,
                    date,
                    anotherWeekModel.timetable
                )
                // The old timestamp is kept, so merging a week does not make the model look fresh.
                newModel = RoomTimetableModel(
                    newTimetableModel, loadedModel.room, loadedModel.buildingModel,
                    loadedModel.lastUpdateTimestampMs
                )
            }
            // postValue lets this run off the main thread; the merged model is then saved to the
            // cache as well.
            mutableModel.postValue(newModel)
            cacheModel(newModel)
        }
    }
}
