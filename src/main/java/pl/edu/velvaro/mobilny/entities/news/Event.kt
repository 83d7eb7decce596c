/*
 * Holds an article's event details from JSON, with snake_case keys mapped through JsonProperty.
 */
package pl.edu.velvaro.mobilny.entities.news

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

data class Event(
        @JsonProperty("start_date")
        var startDate: String? = null,
        @JsonProperty("end_date")
        var endDate: String? = null,
        var city: String? = null,
        var address: String? = null,
        @JsonProperty("geo_lat")
        var geoLat: Double? = 0.0,
        @JsonProperty("geo_long")
        var geoLong: Double? = 0.0
) : Serializable
