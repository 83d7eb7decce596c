/*
 * Groups a faculty, a position and a logo URL, all nullable and unset by default.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

data class EmploymentPosition(
    var faculty: EmploymentFaculty? = null,
    var position: Position? = null,
    var logoUrl: String? = null
) : Serializable
