package pl.edu.velvaro.mobilny.entities.events2

import java.io.Serializable

/**
 * The event type's name in both languages, as a push notification carries it.
 */
data class EventTypeDict(
        var en: String? = null,
        var pl: String? = null
) : Serializable
