/*
 * Serializable longitude and latitude pair; both default to 0 when omitted.
 */
package app.config

import java.io.Serializable

data class LocationModel(
    val longitude: Float = 0f,
    val latitude: Float = 0f
) : Serializable
