/*
 * Holds a thesis record with its titles, authors, supervisors and faculty; it is Serializable.
 */
package pl.edu.velvaro.mobilny.entities.theses

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * All properties are mutable with defaults, so a no-argument constructor exists; authors and
 * supervisors start as empty, non-null lists.
 */
data class Thesis(
    var id: String? = null,
    var type: String? = null,
    var title: String? = null,
    var titles: LangDict? = null,
    var authors: List<User> = emptyList(),
    var supervisors: List<User> = emptyList(),
    var faculty: Unit? = null
) : Serializable
