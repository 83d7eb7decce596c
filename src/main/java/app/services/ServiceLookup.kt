package app.services

import appcontext.AppContextHolder

/**
 * Looks up a system service by [name] from the application context and casts
 * it unchecked to the requested type.
 */
@Suppress("UNCHECKED_CAST")
@PublishedApi
internal fun <T> getService(name: String): T =
    AppContextHolder.context.getSystemService(name) as T
