package pl.edu.velvaro.mobilny.entities.groups

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.Term

/**
 * The user's groups keyed by term id, and those terms.
 */
data class GroupsUser(
    var groups: Map<String, List<Group>> = emptyMap(),
    var terms: List<Term> = emptyList()
) : Serializable
