/*
 * Search filter categories; only the first four get header titles in the results adapter.
 */
package app.search

enum class SearchFilterType {
    STUDENTS, EMPLOYEES, COURSES, UNITS, ALL_USERS, SEARCH_ALL
}
