/*
 * Holds the faculty of an employment as an id and localized name.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class EmploymentFaculty(
    var id: String? = null,
    var name: LangDict? = null
) : Serializable
