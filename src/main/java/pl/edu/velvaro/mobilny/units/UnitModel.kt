/*
 * Holds one organisational unit for display, built from the API entities Unit and Building through
 * Factory.create. Factory.create picks fallbacks for phone numbers and turns each building's
 * marker colour into a colour int. The timestamp required by Timestamped defaults to the moment
 * the object is built.
 */
package pl.edu.velvaro.mobilny.units

import androidx.core.content.ContextCompat
import android.graphics.Color
import app.base.Timestamped
import app.buildings.BuildingModel
import app.config.LangDictModel
import app.config.LocationModel
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.entities.PhotoUrls
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.fac.UnitPhoneNumber
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.poznan.ue.mobilny.R
import java.util.Date

data class UnitModel (
    val id: String?,
    val unitCode: String?,
    val postalAddress: String?,
    val name: LangDictModel?,
    val phoneNumbers: List<UnitPhoneNumber>,
    val buildings: List<BuildingModel>?,
    val logoUrls: PhotoUrls?,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped {
    /**
     * Returns null both when there are no logo URLs and when the 50x50 URL is an empty string, so
     * callers only need to test for null.
     */
    fun getPhoto50x50(): String? {
        return if (logoUrls != null && logoUrls?.photo50x50 != "") logoUrls?.photo50x50 else null
    }

    object Factory {
        fun create(unit: Unit, buildings: List<Building>?): UnitModel {
            // Both id and unitCode take unit.id. Phone numbers prefer phoneNumbers2, otherwise
            // wrap each entry of phoneNumbers, and become an empty list when both are null.
            return UnitModel(
                unit.id,
                unit.id,
                unit.postalAddress,
                LangDictModel.fromLangDict(unit.name),

                unit.phoneNumbers2 ?: unit.phoneNumbers?.map{ UnitPhoneNumber(it) }.orEmpty(),

                buildings?.map { building ->
                    // TODO: Default building marker color in utils
                    val color = try {
                        // Every failure ends in the catch: a null marker (through !!), a missing
                        // "color" key, or text that Color.parseColor cannot read.
                        Color.parseColor(building.marker!!["color"])
                    } catch (e: Exception) {
                        ContextCompat.getColor(MusosApplication.getInstance(), R.color.blue)
                    }
                    // A null buildings list stays null rather than becoming empty. The location is
                    // passed as longitude, then latitude.
                    BuildingModel(
                        building.id,
                        building.erpId,
                        LangDictModel.fromLangDict(building.name),
                        LangDictModel.fromLangDict(building.campusName),
                        building.postalAddress,
                        building.location?.let { LocationModel(it.longitude, it.latitude) },
                        color
                    )
                },
                unit.logoUrls)
        }
    }
}
