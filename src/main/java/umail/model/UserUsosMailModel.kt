/*
 * Serializable value pairing a name with an id.
 */
package umail.model

import java.io.Serializable

data class UserUsosMailModel(
    val name: String,
    val id: String
) : Serializable
