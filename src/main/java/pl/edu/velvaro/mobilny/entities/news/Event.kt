package pl.edu.velvaro.mobilny.entities.news

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as JsonName

data class Event(
        @JsonName("start_date")
        var startDate: String? = null,
        @JsonName("end_date")
        var endDate: String? = null,
        var city: String? = null,
        var address: String? = null,
        @JsonName("geo_lat")
        var geoLat: Double? = 0.0,
        @JsonName("geo_long")
        var geoLong: Double? = 0.0
) : Serializable
