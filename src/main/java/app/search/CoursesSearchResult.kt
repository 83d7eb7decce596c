/*
 * Wraps a course model as one search result row for the results list.
 */
package app.search

import app.course.CourseModel

data class CoursesSearchResult(val model: CourseModel) : SearchResult<CourseModel>
