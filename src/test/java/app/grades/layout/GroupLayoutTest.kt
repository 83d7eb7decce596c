/*
 * Lays out three entries, 0–60, 30–90 and 60–120, and checks the columns GroupLayout gives them.
 */
package app.grades.layout

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupLayoutTest {
    /**
     * Orders by start only; end dates take no part in the comparison.
     */
    private class Entry(override val startDate: Int, override val endDate: Int) : ScheduleElement {
        override fun compareTo(other: ScheduleElement) = startDate.compareTo(other.startDate)
    }

    @Test
    fun overlappingEntriesGetColumnsAndTouchingOnesShareOne() {
        val group = ElementGroup(Entry(0, 60))
        group.elements += Entry(30, 90)
        group.elements += Entry(60, 120)

        val layout = GroupLayout(group)

        assertEquals(2, layout.columnCount)
        // 60–120 starts where 0–60 ends, so it reuses column 1; 30–90 overlaps both and takes
        // column 2.
        assertEquals(listOf(1, 2, 1), layout.elements.map { it.column })
    }
}
