package app.usergroups.ui

import kotlin.comparisons.compareValues

import app.util.getLangTextOrEmpty
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

class GroupNameComparator : Comparator<PrimaryGroupModel> {

    /**
     * Orders by localized name, with a missing name treated as the empty string, so such groups
     * sort first.
     */
    override fun compare(o1: PrimaryGroupModel, o2: PrimaryGroupModel): Int {
        return compareValues(o1.groupName.getLangTextOrEmpty(), o2.groupName.getLangTextOrEmpty())
    }
}
