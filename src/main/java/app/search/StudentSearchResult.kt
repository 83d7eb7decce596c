/*
 * Search result row carrying one user shown as a student.
 */
package app.search

import app.config.UserModel

data class StudentSearchResult(val model: UserModel) : SearchResult<UserModel>
