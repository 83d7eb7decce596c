/*
 * Declares a collection of CourseModel items with no members of its own.
 */
package pl.edu.velvaro.mobilny.course.models

import app.course.CourseModel
import pl.edu.velvaro.mobilny.base.ModelCollection

class CourseModuleModel : ModelCollection<CourseModel>()
