/*
 * Builds the data shown for one class group, identified by a course unit id and group number read
 * from the arguments. loadModel starts the group, user, term, meeting-date, building,
 * lecturer-check and attendance requests concurrently. Requests that need the group or meeting
 * dates wait on them first. It then awaits all results and assembles one GroupData stamped with
 * the load time. The override of key returns the same id pair used in every request.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.os.Bundle
import groups.GroupData
import groups.GroupItemTag
import app.util.distinctBuildingIds
import app.config.ActivityLocationModel
import app.config.LangDictModel
import app.config.LocationModel
import app.config.UserModel
import pl.edu.velvaro.mobilny.GroupsModule.models.GroupsModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getGroup
import pl.edu.velvaro.mobilny.usosapi.getGroupMeetingDates
import pl.edu.velvaro.mobilny.usosapi.getTerm
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo
import pl.edu.velvaro.mobilny.usosapi.isGroupLecturer
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists
import kotlinx.coroutines.CompletableDeferred
import java.util.Date

class GroupViewModel(
	arguments: Bundle
) : GenericCollectionCachedViewModel<GroupData, GroupsModel>(
	arguments,
	GroupsModel::class
) {

	/**
	 * Both arguments are required; a missing key throws at construction because of the non-null
	 * assertion.
	 */
	val courseUnitId: String = arguments.getString("COURSE_UNIT_ID")!!
	val groupNumber: String = arguments.getString("GROUP_NUMBER")!!

	@JvmField
	val idPair = Pair(courseUnitId, groupNumber)

	override suspend fun loadModel(): GroupData {
		val fields = listOf("course_name", "lecturers", "term_id", "course_unit_id", "class_type", "class_type_id", "course_id", "group_number")
		// If the fallback request succeeds, the group has no participants, so the participant list
		// ends up empty.
		val groupDeferred = async {
			try {
				return@async getGroup(idPair.first, idPair.second, fields + "participants")
			} catch (e: Exception) {
				// Retry without participants if the full request fails
				return@async getGroup(idPair.first, idPair.second, fields)
			}
		}
		val usersDeferred = async {
			val group = groupDeferred.await()
			// The union removes duplicates, so a person who is both lecturer and participant (id 7
			// in both lists) is requested once.
			val userIds = (group.lecturers.orEmpty().mapNotNull { it?.id } union group.participants.orEmpty().mapNotNull { it?.id }).toList()
			return@async userIds.let { getUsersInfo(it) }
		}
		// A missing term id is sent as an empty string rather than skipping the request.
		val termDeferred = async { getTerm(groupDeferred.await().termId.orEmpty(), listOf("name")) }
		val meetingDeferred = async { getGroupMeetingDates(idPair.first, idPair.second) }
		// This waits for the meeting dates so only buildings that actually appear in them are
		// looked up, in Polish.
		val buildingsDeferred = async { meetingDeferred.await().distinctBuildingIds().let { getBuildingsLocations(it, "pl") } }
		val isInstructorDeferred = async { isGroupLecturer(idPair.first, idPair.second) }
		// When the module is disabled, no request is made and the count is already complete as 0.
		val attendanceListsDeferred = if (FeaturesChecker.isEnabled(Feature.Module.Attendance, UserModel.getCurrent())) {
			async { searchAttendanceLists(idPair.first, idPair.second).size }
		} else CompletableDeferred(0)

		// Awaiting every deferred here means any failure other than the participants retry
		// propagates out of loadModel; the load is all-or-nothing.
		val group = groupDeferred.await()
		val meetingDates = meetingDeferred.await()
		val term = termDeferred.await()
		val buildings = buildingsDeferred.await()
		val users = usersDeferred.await()
		val isInstructor = isInstructorDeferred.await()
		val attendanceListsCount = attendanceListsDeferred.await()

		// Lecturers and participants are sorted by UserModel's own natural ordering.
		val locationComparator: Comparator<UserModel> = naturalOrder()

		// Null meeting dates give an empty list, and a building with no returned location gets a
		// null location.
		val locations = meetingDates?.mapNotNull {
			GroupItemTag(
				it.startTime,
				it.endTime,
				ActivityLocationModel(
					buildingId = it.buildingId,
					roomNumber = it.roomNumber,
					name = LangDictModel.fromLangDict(it.buildingName),
					location = buildings?.get(it.buildingId)?.location?.let { groupLocation ->
						LocationModel(groupLocation.longitude, groupLocation.latitude)
					}
				)
			)
		}.orEmpty()

		// People whose details were not returned by the user lookup are silently left out.
		val participants = group.participants.orEmpty().filterNotNull().mapNotNull { users?.get(it.id)?.let { user -> UserModel.create(user) } }
			.sortedWith(locationComparator)
		val lecturers = group.lecturers.orEmpty().filterNotNull().mapNotNull { users?.get(it.id)?.let { user -> UserModel.create(user) } }
			.sortedWith(locationComparator)

		return GroupData(
			LangDictModel.fromLangDict(group.courseName),
			group.courseUnitId,
			LangDictModel.fromLangDict(group.classType),
			group.groupNumber.orEmpty(),
			group.termId,
			group.courseId.orEmpty(),
			group.classTypeId,
			participants,
			lecturers,
			LangDictModel.fromLangDict(term?.name),
			locations,
			isInstructor,
			attendanceListsCount,
			Date().time
		)
	}

	/**
	 * The pair of course unit id and group number distinguishes one group's data from another's.
	 */
	override val key: Any get() = idPair
}
