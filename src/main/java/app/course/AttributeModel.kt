/*
 * Holds a course attribute's localized name and its localized values.
 */
package app.course

import app.config.LangDictModel
import java.io.Serializable

class AttributeModel
(
  val name: LangDictModel? = null,
  val values: List<LangDictModel>? = null
) : Serializable
