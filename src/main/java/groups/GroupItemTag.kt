package groups

import app.config.ActivityLocationModel
import java.io.Serializable

/**
 * One meeting of a group: start and end as "yyyy-MM-dd HH:mm:ss" and where it takes place.
 */
data class GroupItemTag(
    val startTime: String?,
    val endTime: String?,
    val location: ActivityLocationModel?
) : Serializable
