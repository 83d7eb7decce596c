/*
 * Builds the map module's data: it fetches ids of buildings that have a location, loads those
 * buildings with extra fields, and fetches the user's faculties in parallel. It then marks
 * buildings tied to the user's faculties and collects those faculties, deduplicated and sorted.
 */
package pl.edu.velvaro.mobilny.map

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsIndex
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties
import app.model.FacultyComparator
import app.model.MapModuleModel
import app.campus.model.BuildingModel

class MapViewModel(arguments: Bundle): UsosViewModel<MapModuleModel>(arguments) {
    override val isCacheEnabled: Boolean = true

    override suspend fun loadModel(): MapModuleModel {
        // Runs alongside the faculties request; buildings without a location are dropped and
        // repeated ids collapsed, so each building is requested once. A null index gives an empty
        // id list.
        val buildingsIndexDeferred = async {
            (getBuildingsIndex() ?: arrayListOf())
                .filter { it.location != null }
                .mapNotNull { it.id }
                .distinct()
        }
        // Appends whatever fieldsIfAvailable returns for each optional building field.
        val fields = listOf(
            "name",
            "related_faculties[name|id|is_public|logo_urls[50x50]]",
            "postal_address",
            "phone_numbers",
            "marker_style"
        ).plus(FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId))
            .plus(FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.AllPhoneNumbers))
        val buildingsLocationsDeferred = async {
            return@async getBuildingsLocations(buildingsIndexDeferred.await(), additionalFields = fields)
        }
        val userFacultiesDeferred = async { getUserFaculties(true, emptyList()) }
        val buildings = buildingsLocationsDeferred.await()
        val userFaculties = userFacultiesDeferred.await()

        // Keeps faculties whose path is null or non-empty; only an empty path is removed.
        val filteredFaculties = userFaculties
            .filter { it.path?.isNotEmpty() ?: true }

        // Adds the ids of every path element after the first, so for a path [A, B, C] the ids of B
        // and C join the faculty's own id.
        val myFacultiesIds = filteredFaculties
            .mapNotNull { it.id }
            .plus(
                filteredFaculties
                    .mapNotNull {
                        it.path?.drop(1)
                            ?.mapNotNull {
                                it?.id
                            }
                    }
                    .flatten()
            )

        val buildingsModels = buildings.map { entry ->
            BuildingModel.fromBuilding(entry.value, myFacultiesIds)
        }

        val myBuildingsModels = buildingsModels.filter { it.isFromMyFaculty }

        // Only faculties whose id is in myFacultiesIds survive, so other faculties related to the
        // same building are left out, and distinct removes repeats from buildings that share a
        // faculty.
        val myFaculties = myBuildingsModels.mapNotNull { it.relatedFaculties }.flatten().filter {
            myFacultiesIds.contains(it.id)
        }.distinct().sortedWith(FacultyComparator<Any>())

        return MapModuleModel(buildingsModels, myFaculties)
    }
}
