/*
 * Pairs a bilingual changelog description with the optional feature it concerns.
 */
package app.changelog

import app.config.LangDictModel
import pl.edu.velvaro.mobilny.usosapi.Feature

data class ChangelogItem(
    val description: LangDictModel,
    val module: Feature?
)
