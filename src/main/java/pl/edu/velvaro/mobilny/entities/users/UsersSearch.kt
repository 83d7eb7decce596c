/*
 * Holds one page of user search results and whether another page is available.
 */
package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class UsersSearch (var items: List<UserSearch>? = null,
                        @JsonProperty("next_page") var nextPage: Boolean = false): Serializable
