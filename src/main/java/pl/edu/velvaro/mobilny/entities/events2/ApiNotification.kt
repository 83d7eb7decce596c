/*
 * Holds one notification read from JSON, with every field mutable and nullable and unknown keys
 * skipped. Three fields bind to snake_case keys and the rest bind by property name; the exam
 * session number and related user ids stay strings.
 */
package pl.edu.velvaro.mobilny.entities.events2

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiNotification(
        var eventType: String? = null,
        var eventTypeDict: EventTypeDict? = null,
        var message: LangDict? = null,
        var data: EventData? = null,
        @JsonProperty("exam_id") var examId: String? = null,
        @JsonProperty("exam_session_number") var examSessionNumber: String? = null,
        @JsonProperty("related_user_ids") var relatedUserIds: String? = null,
        var operation: String? = null,
        var time: String? = null,
        var nodeId: String? = null
) : Serializable
