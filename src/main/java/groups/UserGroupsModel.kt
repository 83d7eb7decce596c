package groups

import app.base.Timestamped
import app.config.TermModel

/**
 * The user's groups by term.
 */
data class UserGroupsModel(
    val groupsByTerm: Map<TermModel, List<GroupData>>?,
    override var lastUpdateTimestampMs: Long
) : Timestamped
