/*
 * Models a primary group mapped from JSON, where each of the four fields arrives wrapped in
 * ApiField and is read through a plain property by delegation. The companion Selector builds one
 * selector per field, and passes Selector itself for both subgroup lists so nested groups are
 * selected with the same fields.
 */
package pl.edu.velvaro.mobilny.entities.prgroups

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.listObjectSelector
import pl.edu.velvaro.mobilny.entities.recursiveSelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class PrimaryGroup(
  @JsonProperty("id") private val apiId: ApiField<String> = ApiField.EMPTY,
  @JsonProperty("name") private val apiName: ApiField<LangDict> = ApiField.EMPTY,
  @JsonProperty("subgroups") private val apiSubgroups: ApiField<List<PrimaryGroup>> = ApiField.EMPTY,
  @JsonProperty("subgroups_deep") private val apiSubgroupsDeep: ApiField<List<PrimaryGroup>> = ApiField.EMPTY
) : Serializable {
  val id by apiId
  val name by apiName
  val subgroups by apiSubgroups
  val subgroupsDeep by apiSubgroupsDeep

  /**
   * Selector doubles as the companion object, so PrimaryGroup.id names the selector while an
   * instance's id names the value.
   */
  companion object Selector : Selectable<PrimaryGroup, Selector>() {
    val id = simpleSelector(PrimaryGroup::apiId)

    val name = simpleSelector(PrimaryGroup::apiName)

    val subgroups = listObjectSelector(PrimaryGroup::apiSubgroups, Selector)

    val subgroupsDeep = recursiveSelector(PrimaryGroup::apiSubgroupsDeep, Selector)

    /**
     * default combines the id and name selectors with +.
     */
    val default = id + name
  }
}
