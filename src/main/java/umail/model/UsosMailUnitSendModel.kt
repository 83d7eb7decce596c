/*
 * Holds units and case categories keyed by string, plus an optional selected unit id.
 */
package umail.model

import app.base.Timestamped
import java.util.Date
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.units.UnitModel

/**
 * Every field has a default, so a no-argument call gives empty maps, no selection and the current
 * time.
 */
data class UsosMailUnitSendModel(
    val units: Map<String, UnitModel> = emptyMap(),
    val caseCategories: Map<String, CaseCategoryEmail> = emptyMap(),
    val selectedUnitId: String? = null,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
