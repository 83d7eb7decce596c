/*
 * Loads a single building for BuildingFragment by calling getBuilding with a fixed field list. The
 * ERP id and all-phone-numbers fields are added only when FeaturesChecker reports them available.
 * The result is converted with BuildingModel.fromBuilding. The building id from the arguments
 * serves as key, and cacheKey is the shared BuildingsModuleModel.className.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle

import app.campus.model.BuildingModel

import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.buildings.models.BuildingsModuleModel
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBuilding

class BuildingViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<BuildingModel, BuildingsModuleModel>(arguments, BuildingsModuleModel::class) {

    /**
     * The !! throws NullPointerException when "building_id" is missing, which matches the
     * fragment's own requirement.
     */
    private val buildingId: String = arguments.getString("building_id")!!
    override val cacheKey: String = BuildingsModuleModel.className

    /**
     * Nested selectors limit faculties to name, id, is_public and the 50x50 logo, and limit rooms
     * to id and number.
     */
    override suspend fun loadModel(): BuildingModel = BuildingModel.fromBuilding(
        getBuilding(
            buildingId,
            fields = listOf(
                "id", "name",
                "related_faculties[name|id|is_public|logo_urls[50x50]]",
                "postal_address", "phone_numbers", "marker_style", "location", "rooms[id|number]"
            ) +
                    FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId) +
                    FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.AllPhoneNumbers)
        ),
        emptyList()
    )

    /**
     * Keyed by building id, so each building has its own entry.
     */
    override val key: Any
        get() = buildingId
}
