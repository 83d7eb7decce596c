/*
 * Builds the tests list screen, where each row is a test and rows are grouped under term sections.
 * createElements goes through the terms from the highest order key to the lowest and passes each
 * term's test nodes to createItem. createItem builds the row's title, a description of its group
 * limit and course id, search keywords and a Bundle holding the node id. onListItemClick reads
 * that id back under the same "NODE_ID" key and opens GarleZoFragment for it, so the key written
 * in createItem and the key read there must stay identical.
 */
package pl.edu.velvaro.mobilny.tests

import util.getLangString
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.garlezo.CourseNameComparator
import app.garlezo.TermOrderKeyComparator
import app.garlezo.TestsListModel
import app.util.UiUtils
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestLimitedGroupsMode
import pl.edu.velvaro.mobilny.entities.crstests.TestNode
import pl.poznan.ue.mobilny.R

class TestsListFragment : UsosListFragment<TestsListModel, TestsListViewModel>(TestsListViewModel::class) {
    override val titleRes = R.string.fragment_tests_list_title
    override val navigationItemId = R.id.nav_tests
    override val noItemsMessageId = R.string.fragment_tests_list_no_tests
    override val searchHintId = R.string.fragment_tests_search_hint

    override fun onListItemClick(arguments: Bundle) {
        // A bundle without a node id, or with an empty one, is ignored and no screen opens.
        arguments.getString("NODE_ID")?.takeIf { it.isNotEmpty() }?.let {
            GarleZoFragment().apply {
                setArguments(bundleOf("TEST_ROOT_NODE_ID" to it))
            }.let {
                // activity is null once the fragment is detached, and a null fragment manager is
                // then handed to showFragment.
                UiUtils.showFragment(it, activity?.supportFragmentManager)
            }
        }
    }

    override fun createElements(model: TestsListModel): List<GenericListItem> {
        val list = mutableListOf<GenericListItem>()
        model.tests.run {
            // Terms are sorted ascending by order key and then reversed, so the latest term heads
            // the list.
            terms?.values?.sortedWith(TermOrderKeyComparator())?.reversed()?.forEach { term ->
                val section = GenericListItemSection(term.name.getLangString())
                // Tests of a term are looked up by the term id and ordered by course name; nodes
                // without a course name come first.
                this.tests?.get(term.id)?.values?.sortedWith(
                    CourseNameComparator { _, _ -> 0 }
                )?.map { treeNode ->
                    createItem(treeNode, section)
                }?.takeIf { it.isNotEmpty() }?.let {
                    // Only terms that yield at least one row add anything, so a term with no tests
                    // leaves no section header behind.
                    list.addAll(it)
                }
            }
        }
        return list
    }

    private fun createItem(node: TestNode, section: GenericListItemSection): GenericListItem {
        // The subject is nullable, so a missing limitedToGroups falls into the else branch
        // together with every mode other than LIMITED.
        val group = when (node.limitedToGroups?.isLimited) {
            TestLimitedGroupsMode.LIMITED -> {
                // Null group numbers are dropped, and the rest are deduplicated and sorted; for
                // example groups 3, 1, 3 and null become "1, 3".
                val groups = node.limitedToGroups?.limitedToGroups
                    ?.mapNotNull { it.groupNumber }
                    ?.distinct()
                    ?.sorted()
                    ?: listOf()
                val groupsString = TextUtils.join(", ", groups)
                if (groups.isEmpty()) {
                    requireContext().getString(R.string.fragment_tests_list_limited_groups_no_groups)
                } else {
                    // The count is passed twice, once to pick the plural form and once as a format
                    // argument, followed by the joined numbers; two groups give quantity 2 and "1,
                    // 3".
                    requireContext().resources?.getQuantityString(
                        R.plurals.fragment_tests_list_limited_groups, groups.size, groups.size, groupsString
                    )
                }
            }
            else -> {
                requireContext().getString(R.string.fragment_tests_list_all_participants)
            }
        }
        val courseEdition = node.courseEdition
        // Null parts are skipped, so a node without a course edition gets only the group text.
        val description = TextUtils.join(", ", listOfNotNull(group, courseEdition?.courseId))
        // Any keyword that comes out null is left out of the search terms.
        val keywords = listOfNotNull(node.name.getLangString(), courseEdition?.courseId,
            courseEdition?.courseName.getLangString())
        val arguments = Bundle().apply { putString("NODE_ID", node.nodeId) }
        return GenericListItemContent(
            title = courseEdition?.courseName.getLangString(),
            description = description,
            keywords = keywords,
            arguments = arguments,
            header = section
        )
    }
}
