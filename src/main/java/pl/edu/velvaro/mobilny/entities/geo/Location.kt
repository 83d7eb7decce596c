/*
 * Holds a point's coordinates, read from the JSON keys "long" and "lat"; a missing key leaves 0.
 */
package pl.edu.velvaro.mobilny.entities.geo

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

data class Location(
        @JsonProperty("long")
        var longitude: Float = 0f,
        @JsonProperty("lat")
        var latitude: Float = 0f
) : Serializable
