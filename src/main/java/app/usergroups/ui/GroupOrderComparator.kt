package app.usergroups.ui

import kotlin.comparisons.compareValues

import studentgroups.StudentGroup

class GroupOrderComparator : Comparator<StudentGroup> {

    /**
     * Sorts ascending by order; compareValues places null before any value.
     */
    override fun compare(o1: StudentGroup, o2: StudentGroup): Int =
            compareValues(o1.order, o2.order)
}
