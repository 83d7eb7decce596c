package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import pl.edu.velvaro.mobilny.entities.CompiledSelector
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.edu.velvaro.mobilny.entities.news.News
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup

suspend fun getMeetingRejectionSubstantiations(facultyId: String): List<Substantiation> {
    val method = MeetingRejectionSubstantiationsCall.instance
    val params = mapOf("fac_id" to facultyId)
    val selector = Substantiation.Selector.defaultFields
    return asyncApiCall(method, params, selector)
}

suspend fun getMeetingsCart(): List<MeetingParticipant> {
    val method = MeetingsCartCall.instance
    // The cart call takes no parameters, so an empty map is passed.
    val params: Map<String, String> = emptyMap()
    val participant = MeetingParticipant.Selector
    val substantiation = participant.substantiation
    val publicNotes = participant.publicNotes
    val meetingDate = participant.meetingDate
    val date = meetingDate.selectable
    val meeting = date.meeting
    val meetingFields = meeting.selectable
    // Participant fields together with the nested date, room and meeting details
    val selector = participant.id + participant.isExternal + participant.status +
        participant.userActions + participant.numberInQueue +
        substantiation.compile(substantiation.selectable.defaultFields) +
        participant.substantiationMessage +
        publicNotes.compile(publicNotes.selectable.publicNote) +
        meetingDate.compile(
            date.id + date.startTime + date.endTime + date.acceptedParticipantsCount +
                date.waitingParticipantsCount + date.registrationStartTime +
                date.registrationEndTime + date.seatsLimit + date.reserveSeatsLimit +
                date.room("id", "number", "building[id|name]") +
                meeting.compile(
                    meetingFields.id + meetingFields.term("id", "name") +
                        meetingFields.groups("course_id", "course_name") + meetingFields.open +
                        meetingFields.name + meetingFields.lecturer("first_name", "last_name")
                )
        )
    return asyncApiCall(method, params, selector)
}

suspend fun getMeetingsSubstantiations(facultyId: String): List<Substantiation> {
    val method = MeetingSubstantiationsCall
    val params = mapOf("fac_id" to facultyId)
    val selector = Substantiation.Selector.defaultFields
    return asyncApiCall(method, params, selector)
}

suspend fun getNewsPage(
    start: Int,
    howMany: Int,
    facultiesFilter: Iterable<String> = emptyList(),
    imageSizes: Iterable<String>,
    fromDate: String
): News {
    // Image sizes are joined with "|" inside image_urls[...], so sizes ["a", "b"] give
    // image_urls[a|b]; an empty list leaves image_urls[].
    val fields = "items[article[id|publication_date|title|headline_html|content_html|faculty[id|name]|event|image_urls[" +
        "${TextUtils.join("|", imageSizes)}]]]"
    val params = HashMap<String, String>()
    // An empty fromDate means no lower bound, and from_date is then left out of the request
    // entirely.
    if (fromDate != "") {
        params.put("from_date", fromDate)
    }
    params.put("fields", fields)
    params.put("num", howMany.toString())
    params.put("start", start.toString())
    // With no faculties given, facpattern is not sent at all rather than sent empty; ["1", "2"]
    // becomes "1|2".
    if (facultiesFilter.any()) {
        params.put("facpattern", TextUtils.join("|", facultiesFilter))
    }
    return asyncApiCall(NewsCall, params)
}

suspend fun getOauthAccessToken(verifier: String): String {
    val params = mapOf("oauth_verifier" to verifier)
    // The access token exchange runs before any token exists, so it has to skip authentication.
    return asyncApiCall(AccessTokenCall, params, doesNotRequireAuthentication = true)
}

suspend fun getOauthRequestToken(
    redirectUrl: String,
    scopes: List<String> = UsosApi.defaultScopes,
    checkSupportedScopes: Boolean = true
): String {
    // With checkSupportedScopes off, the caller's scopes are sent exactly as given.
    var scopesToSend = scopes
    if (checkSupportedScopes) {
        // Reads the installation's machine version first so that scopes the server cannot handle
        // are dropped before the request is built.
        val version = (getUsosApiInfo() as Installation).machineVersion
        scopesToSend = scopesToSend.filter { UsosApi.isScopeSupported(it, version) }
    }
    val params = mapOf("oauth_callback" to redirectUrl,
        "scopes" to TextUtils.join("|", scopesToSend)
    )
    // The request token is the first step of the OAuth flow, so this call also goes out
    // unauthenticated.
    return asyncApiCall(GetRequestTokenRef.instance, params, doesNotRequireAuthentication = true)
}

suspend fun getPrimaryGroups(
    groups: List<String>,
    fields: CompiledSelector<PrimaryGroup>
): Map<String, PrimaryGroup> {
    val callRef = GetPrimaryGroupsRef.instance
    val params = mapOf(
        "primary_group_ids" to groups.joinToString("|")
    )
    return asyncApiCall(callRef, params, fields)
}
