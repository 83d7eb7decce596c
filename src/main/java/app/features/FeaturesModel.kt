/*
 * Holds two lists of Feature entries with a mutable last-update time, and is Serializable.
 */
package app.features

import app.base.Timestamped
import pl.edu.velvaro.mobilny.usosapi.Feature
import java.io.Serializable

data class FeaturesModel(
  val modules: List<Feature>,
  val moduleElements: List<Feature>,
  override var lastUpdateTimestampMs: Long
) : Timestamped, Serializable
