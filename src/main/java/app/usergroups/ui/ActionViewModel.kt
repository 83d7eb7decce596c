/*
 * Gives a screen model a callback for a tapped user, which receives the user's id.
 */
package app.usergroups.ui

/**
 * A screen model that reacts to a tapped user, given by the user's id.
 */
interface ActionViewModel {
    val onUserClick: (String) -> Unit
}
