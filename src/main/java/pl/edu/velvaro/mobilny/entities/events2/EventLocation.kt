/*
 * Holds an event's place as read by Jackson, with geo_lat and geo_long bound to string properties.
 */
package pl.edu.velvaro.mobilny.entities.events2

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

data class EventLocation (
    var city:String?=null,
    var address:String?=null,
    @JsonProperty("geo_lat")
    var geoLat:String?=null,
    @JsonProperty("geo_long")
    var geoLong:String?=null
):Serializable
