/*
 * Maps a Group to its courseName passed through getLangString.
 */
package app.meetings

import util.getLangString
import pl.edu.velvaro.mobilny.entities.groups.Group

object CourseNameSelector : Function1<Group, String> {
    override fun invoke(group: Group): String = group.courseName.getLangString()
}
