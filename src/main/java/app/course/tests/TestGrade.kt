/*
 * TestItem grade record; grade may be null, and the var stats list counts in equals and hashCode.
 */
package app.course.tests

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

data class TestGrade(

    override val nodeId: String?,

    val title: String,

    val grade: String?,

    val isResultVisible: Boolean,

    val grader: String,

    val graderName: String,

    val date: String,

    val comment: String,

    var stats: List<TestNodeStats>?

) : TestItem
