/*
 * Wraps one user-search result around the found user, who may be absent.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

data class UserSearch(var user: User? = null) : Serializable
