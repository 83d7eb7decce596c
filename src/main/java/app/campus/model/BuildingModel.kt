/*
 * Turns a geo Building entity into a serializable, timestamped model for the campus screens. Null
 * text fields become empty strings, and public related faculties are mapped to FacultyModel. Two
 * values are derived once at build time: whether the building belongs to one of the caller's
 * faculties, and its map marker colour.
 */
package app.campus.model

import android.graphics.Color
import androidx.core.content.ContextCompat
import app.base.Timestamped
import app.config.LangDictModel
import app.config.LocationModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.entities.phones.PhoneNumber
import pl.poznan.ue.mobilny.R

data class BuildingModel(
        val id: String = "",
        val erpId: String = "",
        val name: LangDictModel? = null,
        val postalAddress: String = "",
        val campusName: LangDictModel? = null,
        val location: LocationModel? = null,
        val phoneNumbers: List<PhoneNumber>? = null,
        val relatedFaculties: List<FacultyModel>? = null,
        val rooms: List<Room>? = null,

        /* Values computed when the model is built */
        val isFromMyFaculty: Boolean = false,
        val markerColor: Int = 0,
        override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped {
    companion object Factory {
        fun fromBuilding(building: Building, myFacultiesIds: Collection<String>): BuildingModel {
            // Only public faculties are kept, and isFromMyFaculty is checked against this filtered
            // list. A user's non-public faculty therefore never marks a building as theirs. A
            // missing faculty id becomes an empty string.
            val relatedFaculties = building.relatedFaculties.orEmpty().filter { it.isPublic }
                    .mapNotNull { it?.let { unit -> FacultyModel(unit.id ?: "", LangDictModel.fromLangDict(unit.name), unit.logoUrls?.photo50x50) } }
            return with(building) {
                // For phone numbers, allPhoneNumbers is used unchanged when present. The map to
                // PhoneNumber applies only to the phoneNumbers fallback, and an empty list is used
                // when both are null.
                BuildingModel(id
                        ?: "",
                        erpId
                                ?: "",
                        LangDictModel.fromLangDict(name),
                        postalAddress ?: "",
                        campusName?.let { LangDictModel.fromLangDict(it) },
                        location?.let { LocationModel(
                            it.longitude,
                            it.latitude
                        ) },
                        allPhoneNumbers ?: (phoneNumbers ?: emptyList())
                                .map { num -> PhoneNumber(num) },
                        relatedFaculties,
                        rooms,
                        isFromMyFaculty = relatedFaculties.any { myFacultiesIds.contains(it.id) },
                        markerColor = try { Color.parseColor(marker!!["color"]) }
                        catch (ignored: Exception) {
                            // Falls back to the app's blue when marker is null, lacks a "color"
                            // key, or holds a value Color.parseColor rejects. For example,
                            // "#FF0000" parses to red.
                            ContextCompat.getColor(MusosApplication.getInstance(), R.color.blue)
                        })
            }
        }
    }
}
