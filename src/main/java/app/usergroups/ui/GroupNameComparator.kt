/*
 * Orders PrimaryGroupModel values ascending by the text getLangTextOrDefault returns for each
 * groupName; GroupNodeView sorts subgroups with it.
 */
package app.usergroups.ui

import kotlin.comparisons.compareValues

import app.util.getLangTextOrDefault
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

class GroupNameComparator : Comparator<PrimaryGroupModel> {

    override fun compare(o1: PrimaryGroupModel, o2: PrimaryGroupModel): Int {
        return compareValues(getLangTextOrDefault("", o1.groupName), getLangTextOrDefault("", o2.groupName))
    }
}
