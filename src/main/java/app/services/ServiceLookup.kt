package app.services

import pl.edu.velvaro.mobilny.MusosApplication

/**
 * Looks up a system service by [name] from the application context and casts
 * it unchecked to the requested type.
 */
@Suppress("UNCHECKED_CAST")
@PublishedApi
internal fun <T> getService(name: String): T =
    MusosApplication.app.getSystemService(name) as T
