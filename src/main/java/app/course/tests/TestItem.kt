/*
 * Common supertype of the rows shown in the test list; nodeId may be null.
 */
package app.course.tests

interface TestItem {
    val nodeId: String?
}
