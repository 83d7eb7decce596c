/*
 * A class type's id and LangDict name; both may be null.
 */
package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class Classtype(
    var id: String? = null,
    var name: LangDict? = null
) : Serializable
