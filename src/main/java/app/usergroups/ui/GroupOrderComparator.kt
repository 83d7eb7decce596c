package app.usergroups.ui

import kotlin.comparisons.compareValues

import groups.StudentGroup

class GroupOrderComparator : Comparator<StudentGroup> {

    /**
     * Sorts ascending by name, the only order the custom groups carry.
     */
    override fun compare(o1: StudentGroup, o2: StudentGroup): Int =
            compareValues(o1.name, o2.name)
}
