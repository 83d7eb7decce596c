/*
 * Serializable event data: start and end date text, address, city and coordinates, defaulting to
 * empty or zero.
 */
package app.article

import java.io.Serializable

data class EventModel(
        val startDate: String = "",
        val endDate: String = "",
        val address: String = "",
        val city: String = "",
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
) : Serializable
