/*
 * A shared do-nothing default for the group row's edit listener.
 */
package ui.actions

val NoOpStringCallback: (String) -> Unit = {}
