/*
 * Holds a stage record; JsonAlias lets a name key also fill description.
 */
package pl.edu.velvaro.mobilny.entities.progs

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias

import pl.edu.velvaro.mobilny.entities.LangDict

data class Stages(
  var id: String? = null,
  @JsonAlias("name") var description: LangDict? = null,
  var code: String? = null
) : Serializable
