/*
 * Holds a staff position, of which only the localized name is read.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class Position(
    var name: LangDict? = null
) : Serializable
