/*
 * Course unit id plus group number, Serializable so a Bundle can carry it.
 */
package attendance.ui

import java.io.Serializable

data class GroupId(
    val courseUnitId: String,
    val groupNumber: String
) : Serializable
