/*
 * Holds a serializable employment position for display, with field-by-field equality and hashing,
 * and builds lists of them from employment positions. The factory drops incomplete entries and
 * attaches a faculty logo looked up by faculty id in the units map.
 */
package model

import app.config.LangDictModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.users.EmploymentPosition

class EmploymentPositionModel(val facultyId: String?,
                              val facultyName: LangDictModel?,
                              val positionName: LangDictModel?,
                              val logoUrl: String?): Serializable {
    constructor(): this(null, null, null, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmploymentPositionModel) return false

        if (facultyId != other.facultyId) return false
        if (facultyName != other.facultyName) return false
        if (positionName != other.positionName) return false
        if (logoUrl != other.logoUrl) return false

        return true
    }

    /**
     * Null fields add 0 and each prior result is multiplied by 31, so swapping two field values
     * usually changes the hash.
     */
    override fun hashCode(): Int {
        var result = facultyId?.hashCode() ?: 0
        result = 31 * result + (facultyName?.hashCode() ?: 0)
        result = 31 * result + (positionName?.hashCode() ?: 0)
        result = 31 * result + (logoUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EmploymentPositionModel(facultyId=$facultyId, facultyName=$facultyName, positionName=$positionName, logoUrl=$logoUrl)"
    }

    object EmploymentPositionFactory {
        /**
         * Returns a new ArrayList; a null positions list gives an empty one.
         */
        fun fromPositions(positions: List<EmploymentPosition?>?,
                          units: Map<String, Unit>?): ArrayList<EmploymentPositionModel> {
            return (positions ?: emptyList()).mapNotNullTo(ArrayList()) { employmentPosition ->
                if (employmentPosition?.faculty == null || employmentPosition.position == null)
                    null
                else {
                    val id = employmentPosition.faculty!!.id
                    // logoUrl stays null when units is null, has no entry for this id, or that
                    // unit has no small logo.
                    EmploymentPositionModel(id,
                        LangDictModel.Factory.fromLangDict(employmentPosition.faculty!!.name),
                        LangDictModel.Factory.fromLangDict(employmentPosition.position!!.name),
                            units?.get(id)?.logoUrls?.photo50x50)
                }
            }
        }
    }
}
