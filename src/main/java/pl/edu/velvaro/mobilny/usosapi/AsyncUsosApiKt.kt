package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import app.base.AppLanguage
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.users.User
import util.filterNotNullValues

suspend fun getAllMeetingDates(meetingId: String): List<MeetingDate> {
    return MeetingDate.Selector.run {
        val compiledSelector = id + comment + startTime + endTime +
                registrationStartTime + registrationEndTime + seatsLimit + reserveSeatsLimit +
                room("id", "number", "building[id|name|location]") + acceptedParticipantsCount +
                waitingParticipantsCount + userStatus + canISignUp + canISignOut
        asyncApiCall(GetAllMeetingDates, mapOf("meeting_id" to meetingId),
                compiledSelector)
    }
}

private fun getApplicationLang(): String = AppLanguage.getLanguageCode()

suspend fun getAttendance(listId: String,
                          studentIds: List<String>? = null,
                          fields: CompiledSelector<Attendance> = Attendance.Selector.student("id", "first_name", "last_name", "sex") +
                                  Attendance.Selector.attendanceMode + Attendance.Selector.comment): List<Attendance> {
    // A null studentIds drops the "student_ids" key entirely instead of sending an empty value;
    // when given, the ids are joined with "|".
    val initArgs = filterNotNullValues(mapOf("list_id" to listId, "student_ids" to studentIds?.joinToString("|")))
    return asyncApiCall(GetAttendance, initArgs, fields)
}

suspend fun getBasicUserData(
        additionalFields: List<String> = emptyList(),
        photoSize: String = "[100x100]",
        userId: String? = null
): User {
    val baseFields = listOf("id", "first_name", "last_name", "titles", "sex",
            "email", "photo_urls$photoSize", "staff_status", "student_status",
            "employment_positions", "employment_functions")
    val params = HashMap<String, String>()
    params["fields"] = TextUtils.join("|", baseFields + additionalFields)
    // Without userId the request carries no "user_id", which leaves the choice of user to GetUser.
    if (userId != null) {
        params["user_id"] = userId
    }
    return asyncApiCall(GetUser, params)
}

suspend fun getBuilding(buildingId: String,
                        langpref: String = getApplicationLang(),
                        fields: List<String> = listOf("id")): Building {
    val initArgs = mapOf("building_id" to buildingId, "langpref" to langpref, "fields" to TextUtils.join("|", fields))
    return asyncApiCall(GetBuilding, initArgs)
}

suspend fun getBuildings(
        buildingsIds: Iterable<String>,
        langpref: String = getApplicationLang(),
        additionalFields: List<String> = emptyList()
): Map<String, Building> {
    val params = HashMap<String, String>()
    params["building_ids"] = TextUtils.join("|", buildingsIds)
    // "id" is always requested, so an empty additionalFields still sends a non-empty field list.
    params["fields"] = TextUtils.join("|", additionalFields + listOf("id"))
    params["langpref"] = langpref

    return asyncApiCall(GetBuildings, params)
}

suspend fun getBuildingsIndex(faculties: List<String?>? = null,
                              additionalFields: List<String> = emptyList()): List<Building> {
    val params = HashMap<String, String>()
    params["fields"] = TextUtils.join("|", listOf("id", "name", "location", "marker_style") + additionalFields)
    if (faculties != null) {
        // Null faculty ids are dropped before joining, so a list of only nulls sends an empty
        // "fac_ids" value, while a null list omits the key.
        params["fac_ids"] = TextUtils.join("|", faculties.filterNotNull())
    }
    return asyncApiCall(GetBuildingsIndex, params)
}

suspend fun getBuildingsLocations(
        buildingsIds: Iterable<String>,
        langpref: String = getApplicationLang(),
        additionalFields: List<String> = emptyList()
): Map<String, Building> {
    // "location" is appended to the caller's fields, and getBuildings adds "id" after it.
    return getBuildings(buildingsIds, langpref, (additionalFields + listOf("location")))
}

suspend fun getCalendarEntries(facultyId: String, dateRanges: List<Pair<String, String>>): List<CalendarEntry> {
    // One request is built per date range; an empty dateRanges makes no request and yields an
    // empty list.
    val calls = dateRanges.map { (start, end) ->
        mapOf("faculty_id" to facultyId, "start_date" to start, "end_date" to end,
                "fields" to "id|name|start_date|end_date|type|is_day_off")
    }.map { coroutineScope { async { asyncApiCall<List<CalendarEntry>>(GetCalendarEntries, it) } } }

    // Results from all ranges are merged in the order of dateRanges, and distinct() drops entries
    // returned by more than one range when ranges overlap.
    return calls.awaitAll().flatten().distinct()
}
