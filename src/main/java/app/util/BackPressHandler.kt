/*
 * Lets a screen take the back press first. It returns true to show the press was handled, and
 * false to leave it to the default handling.
 */
package app.util

/**
 * A screen that handles the back button itself; returns true when it did.
 */
interface BackPressHandler {
    fun handleBackPressed(): Boolean
}
