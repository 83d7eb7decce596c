/*
 * Holds a study programme as a mutable, JSON-mapped record where every field is nullable, defaults
 * to null, and snake_case keys map through JsonProperty.
 */
package pl.edu.velvaro.mobilny.entities.progs

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

data class Programme(
  var id: String? = null,
  var name: LangDict? = null,
  @JsonProperty("level_of_studies") var levelOfStudies: LangDict? = null,
  @JsonProperty("mode_of_studies") var modeOfStudies: LangDict? = null,
  var faculty: Unit? = null,
  @JsonProperty("all_faculties") var allFaculties: List<Unit>? = null,
  var description: LangDict? = null
) : Serializable
