/*
 * Converts a PrimaryGroup entity into a model, turning its name into a LangDictModel and mapping
 * every subgroup the same way.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import app.config.LangDictModel
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup

data class PrimaryGroupModel(
    val groupId: String,
    val groupName: LangDictModel,
    val subgroups: List<PrimaryGroupModel>
) {

    object Mapper {
        /**
         * Recursion stops at groups whose subgroupsDeep list is empty.
         */
        fun fromPrimaryGroup(group: PrimaryGroup): PrimaryGroupModel {
            return PrimaryGroupModel(
                groupId = group.id,
                groupName = LangDictModel.fromLangDict(group.name),
                subgroups = group.subgroupsDeep.map(::fromPrimaryGroup)
            )
        }
    }

}
