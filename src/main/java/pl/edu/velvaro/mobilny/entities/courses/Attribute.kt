/*
 * Pairs an attribute name with its values, all as nullable LangDict.
 */
package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class Attribute(
    var name: LangDict? = null,
    var values: List<LangDict>? = null
) : Serializable
