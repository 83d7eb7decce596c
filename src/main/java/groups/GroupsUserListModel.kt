/*
 * Holds the user's mail groups, with a timestamp that defaults to the creation time.
 */
package groups

import app.base.Timestamped
import java.util.Date

data class GroupsUserListModel(
    val groups: List<StudentGroup>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
