/*
 * A shared do-nothing default for the group row's remove listener.
 */
package ui.actions

val NoOpRemoveCallback: (String) -> Unit = {}
