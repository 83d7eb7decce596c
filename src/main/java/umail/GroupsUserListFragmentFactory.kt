/*
 * Creates a new groups user list fragment on each call.
 */
package umail

import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListFragment

object GroupsUserListFragmentFactory : () -> GroupsUserListFragment {
    override fun invoke() = GroupsUserListFragment()
}
