/*
 * A grade type's id, LangDict name and GradeValue list, empty by default.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class GradeType(
    var id: String? = null,
    var name: LangDict? = null,
    var values: List<GradeValue> = emptyList()
) : Serializable
