/*
 * A registration's read-only id and LangDict description; both may be null.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class Registration(
    val id: String? = null,
    val description: LangDict? = null
) : Serializable
