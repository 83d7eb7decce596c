package groups

import java.io.Serializable

/**
 * One of the user's own mail groups.
 */
data class StudentGroup(
    val id: String,
    val name: String
) : Serializable
