/*
 * Recursively turns a tree of test nodes into TestItem objects. Each folder maps its children
 * first and then computes its totals from them, so sums propagate bottom-up. Children whose type
 * is unsupported map to null and are dropped by mapNotNull. sumPoints and sumPointsMax aggregate
 * only direct children, because nested folders have already summed their own subtrees. Missing
 * ids, texts and dates become empty strings, and missing numbers become zero.
 */
package app.course.tests

import android.text.TextUtils
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import util.getLangString
import java.math.BigDecimal

/**
 * Przetwarza drzewo węzłów [TestNode2]. Znajdujące się w nim dane zapisuje do obiektów klasy:
 *
 * (jeżeli element drzewa jest liściem drzewa)
 * [TestGrade] dla węzłów drzewa typu 'ocena'
 * [TestPoints] dla węzłów drzewa typu 'zadanie'
 * (jeżeli element drzewa nie jest liściem drzewa)
 * [TestFolder] dla węzłów drzewa typu 'folder', z sumami punktów węzłów podrzędnych
 *
 * Dla pozostałych typów węzłów zwraca null.
 */

fun buildTestTreeNode(node: TestNode2, testId: String?): TestItem? {
    @Suppress("IMPLICIT_CAST_TO_ANY")
    return when (node.type) {
        TestNodeType.FOLDER -> {
            // A null subnodesDeep gives an empty list, so such a folder gets zero for every total.
            val subnodes = node.subnodesDeep?.mapNotNull {
                buildTestTreeNode(it, testId)
            }.orEmpty()
            TestFolder(
                    nodeId = node.id ?: "",
                    title = getLangString(node.name),
                    maxPoints = sumPoints(subnodes),
                    minPoints = sumPointsMax(subnodes),
                    isResultVisible = node.isVisibleForStudents ?: false,
                    result = subnodes.map {
                        // The result adds each child's earned points: a subfolder's result, a
                        // task's points, and zero for grades or null values. Example: tasks with 3
                        // and null points plus a subfolder with result 2.5 give 5.5.
                        when (it) {
                            is TestFolder -> it.result
                            is TestPoints -> it.points
                            else -> BigDecimal(0)
                        } ?: BigDecimal(0)
                    }.fold(BigDecimal.valueOf(0)) { c, n -> c + n },
                    rootNode = testId ?: "")
        }
        TestNodeType.GRADE -> {
            val gradeNodeDetails = node.gradeNodeDetails
            val grader = gradeNodeDetails?.studentGrade?.grader
            // A grader name is built only when a grade with a grader exists. listOfNotNull skips a
            // missing first or last name instead of joining it as text.
            val authorName = if (gradeNodeDetails?.studentGrade != null && grader != null) {
                TextUtils.join(" ", listOfNotNull(grader.firstName, grader.lastName))
            } else null

            TestGrade(
                    title = getLangString(node.name),
                    nodeId = node.id,
                    grade = gradeNodeDetails?.studentGrade?.gradeValue?.symbol,
                    isResultVisible = node.isVisibleForStudents ?: false,
                    grader = gradeNodeDetails?.studentGrade?.grader?.id ?: "",
                    graderName = authorName ?: "",
                    date = gradeNodeDetails?.studentGrade?.lastChanged ?: "",
                    comment = gradeNodeDetails?.studentGrade?.comment ?: "",
                    stats = node.stats)
        }
        TestNodeType.TASK -> {
            val taskNodeDetails = node.taskNodeDetails
            val grader = taskNodeDetails?.students_points?.grader
            // Same rule as for grades.
            val authorName = if (taskNodeDetails?.students_points != null && grader != null) {
                TextUtils.join(" ", listOfNotNull(grader.firstName, grader.lastName))
            } else null
            // Unlike a folder, a task reads its max and min points directly from its details,
            // defaulting to zero, and these feed the parent folder's totals.
            TestPoints(
                    title = getLangString(node.name),
                    nodeId = node.id,
                    points = taskNodeDetails?.students_points?.points,
                    isResultVisible = node.isVisibleForStudents ?: false,
                    grader = taskNodeDetails?.students_points?.grader?.id ?: "",
                    graderName = authorName ?: "",
                    date = taskNodeDetails?.students_points?.lastChanged ?: "",
                    comment = taskNodeDetails?.students_points?.comment ?: "",
                    maxPoints = node.taskNodeDetails?.pointsMax ?: BigDecimal(0),
                    minPoints = node.taskNodeDetails?.pointsMin ?: BigDecimal(0),
                    stats = node.stats)
        }
        else -> null
    }
}

/**
 * Adds the maxPoints of folders and tasks among the given items, counting grades as zero. Example:
 * tasks worth 10 and 5 plus a folder worth 20 give 35.
 */
fun sumPoints(result: List<TestItem>): BigDecimal =
        result.map { node ->
            when (node) {
                is TestFolder -> node.maxPoints
                is TestPoints -> node.maxPoints
                else -> BigDecimal(0)
            }
        }.fold(BigDecimal.valueOf(0)) { c, n -> c + n }

/**
 * Same fold as sumPoints but over minPoints; buildTestTreeNode stores this sum as the folder's
 * minPoints.
 */
fun sumPointsMax(result: List<TestItem>): BigDecimal =
        result.map { node ->
            when (node) {
                is TestFolder -> node.minPoints
                is TestPoints -> node.minPoints
                else -> BigDecimal(0)
            }
        }.fold(BigDecimal.valueOf(0)) { c, n -> c + n }
