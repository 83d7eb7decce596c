/*
 * Maps one event from JSON through Jackson, binding snake_case keys to camelCase properties.
 */
package pl.edu.velvaro.mobilny.entities.events2

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Unknown JSON keys are ignored instead of failing. Absent keys leave fields null, and start and
 * end stay raw strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EventData(
    var id: String?=null,
    @JsonProperty("details_url")
    var detailsUrl: String?=null,
    var title: LangDict?=null,
    var content: LangDict?=null,
    @JsonProperty("is_calendar")
    var isCalendar: Boolean?=null,
    var start: String?=null,
    var end: String?=null,
    var location: EventLocation?=null
):Serializable
