/*
 * Tells whether a group or any nested subgroup, at any depth, has its id in the set.
 */
package app.usergroups.ui

import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

fun Set<String>.isGroupSelected(group: PrimaryGroupModel): Boolean {
    return this.contains(group.groupId) || group.subgroups.any { isGroupSelected(it) }
}
