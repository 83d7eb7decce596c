/*
 * A room feature's LangDict description and its count; both may be null.
 */
package pl.edu.velvaro.mobilny.entities.geo

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class RoomAttribute(
        var description: LangDict? = null,
        var count: Int? = null
) : Serializable
