/*
 * Wraps a user model as an employee search result row for the results list.
 */
package app.search

import app.config.UserModel

data class EmployeeSearchResult(val model: UserModel) : SearchResult<UserModel>
