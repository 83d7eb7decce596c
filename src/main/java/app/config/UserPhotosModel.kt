/*
 * Holds six optional photo strings, one per size in the field names, all null by default and
 * Serializable.
 */
package app.config

import java.io.Serializable

data class UserPhotosModel(
      val photo50x50: String? = null,
      val photo100x100: String? = null,
      val photo100x125: String? = null,
      val photo200x200: String? = null,
      val photo200x250: String? = null,
      val photo400x500: String? = null
) : Serializable
