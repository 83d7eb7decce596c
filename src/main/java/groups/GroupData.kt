/*
 * Describes a course group and gives the page data defaults, so a row can be built from a Group
 * alone. Its timestamp starts at 0.
 */
package groups

import app.base.Timestamped
import app.config.LangDictModel
import app.config.UserModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.groups.Group

/**
 * One course group: a row of the user's groups list, and the whole group page once its
 * participants, lecturers and meetings are loaded.
 */
data class GroupData(
    val courseName: LangDictModel?,
    val courseUnitId: String?,
    val classTypeName: LangDictModel?,
    val groupNumber: String,
    val termId: String?,
    val courseId: String,
    val classTypeId: String?,
    val participants: List<UserModel> = emptyList(),
    val lecturers: List<UserModel> = emptyList(),
    val termName: LangDictModel? = null,
    val meetings: List<GroupItemTag> = emptyList(),
    /** The user is a lecturer of the group, so its attendance lists can be opened. */
    val attendanceAvailable: Boolean = false,
    val attendanceCount: Int = 0,
    override var lastUpdateTimestampMs: Long = 0
) : Timestamped, Serializable {
    companion object {
        /**
         * Copies only the row fields. A null groupNumber or courseId becomes an empty string
         * through orEmpty, while the other nullable fields stay null. Participants, lecturers and
         * meetings start empty, with attendance off and a count of 0.
         */
        fun fromGroup(group: Group) = GroupData(
            LangDictModel.fromLangDict(group.courseName),
            group.courseUnitId,
            LangDictModel.fromLangDict(group.classType),
            group.groupNumber.orEmpty(),
            group.termId,
            group.courseId.orEmpty(),
            group.classTypeId
        )
    }
}
