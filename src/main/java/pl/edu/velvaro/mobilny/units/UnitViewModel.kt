package pl.edu.velvaro.mobilny.units

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBuildingsIndex
import pl.edu.velvaro.mobilny.usosapi.getFaculty

class UnitViewModel(
        arguments: Bundle
) : GenericCollectionCachedViewModel<UnitModel, UnitModuleModel>(arguments, UnitModuleModel::class) {
    /**
     * Throws if the fragment was opened without a "UNIT_ID" argument.
     */
    val unitId = arguments.getString("UNIT_ID")!!

    override val key: Any
        get() = unitId

    override suspend fun loadModel(): UnitModel {
        val unitFields = listOf(
            "phone_numbers",
            "postal_address",
            "path[id]",
            "logo_urls[50x50]",
        ) + FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Faculty.AllPhoneNumbers)
        val unit = getFaculty(unitId, unitFields)
        // Null path entries and entries without an id are dropped. A missing path gives an empty
        // list.
        val pathIds = unit.path?.filterNotNull()?.mapNotNull { it.id } ?: emptyList()
        // The unit's own id always comes last, after its ancestors' ids.
        val pathsUpToFaculty = pathIds + listOf(unitId)

        // Buildings are taken from the nearest id in the path that has any
        pathsUpToFaculty.reversed().forEach { unitId ->
            val buildingsIndex = getBuildingsIndex(
                listOf(unitId),
                listOf(
                    "postal_address",
                ) + FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId)
            )

            // This return leaves the whole function once an id with buildings is found.
            if (buildingsIndex.any()) {
                return UnitModel.Factory.create(unit, buildingsIndex)
            }
        }

        // Reached only when no id in the path has buildings, giving a unit with no buildings.
        return UnitModel.Factory.create(unit, emptyList())
    }
}
