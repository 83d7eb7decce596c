/*
 * Builds the searchable list of a lecturer's tests, split into sections by term, and opens a
 * test's node view when a row is tapped. createElements groups the tests by term id and orders the
 * distinct terms. It then turns each term's tests into rows that all carry that term's section
 * header. Each row's subtitle names the class groups the test is limited to, or all participants,
 * followed by the course id. The root node id is stored in the row's argument bundle, and
 * onListItemClick reads it back.
 */
package pl.edu.velvaro.mobilny.welranor

import util.getLangString
import android.os.Bundle
import androidx.core.os.bundleOf
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.base.Timestamped
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import app.soldenia.CourseIdComparator
import app.soldenia.CourseNameComparator
import app.soldenia.TermOrderComparator
import app.soldenia.TestRootNameComparator
import app.soldenia.TestsListCache
import app.util.UiUtils

class WelraNorListFragment :
    UsosListFragment<Timestamped, WelraNorListViewModel>(WelraNorListViewModel::class) {
    override val titleRes = R.string.fragment_employee_tests_list_title
    override val noItemsMessageId = R.string.fragment_tests_list_no_tests
    override val navigationItemId = R.id.nav_employee_tests
    override val searchHintId = R.string.fragment_tests_search_hint

    override fun createElements(model: Timestamped): List<GenericListItemContent> {
        // The paired view model returns TestsListCache, and any other Timestamped type would make
        // this cast throw.
        val data = model as TestsListCache
        val items = mutableListOf<GenericListItemContent>()

        // Tests without a course edition or term fall under the null key, but the term list below
        // holds no null entry, so those tests never appear.
        val byTerm = data.tests.groupBy { it.courseEdition?.term?.id }
        val terms = data.tests.mapNotNull { it.courseEdition?.term }.distinct()
            .sortedWith(TermOrderComparator())

        for (term in terms) {
            val termId = term.id
            val header = GenericListItemSection(term.name.getLangString())
            // Tests ordered by root name, then course name, then course id
            val termTests = byTerm[termId]?.sortedWith(
                CourseNameComparator(TestRootNameComparator { _, _ -> 0 }).thenComparing(CourseIdComparator())
            )?.map { test ->
                val primaryLineComponents = if (test.isLimitedToGroups == true) {
                    // Example: group numbers 3, 1, 3 become 1, 3, which are joined as "1, 3" and
                    // passed with a quantity of 2 to the plural string.
                    val groups = test.classGroups.orEmpty()
                        .mapNotNull { it.groupNumber }.distinct().sorted()
                    val groupsNumbers = groups.joinToString()
                    // A test that is limited to groups but lists no group numbers gets its own
                    // message instead of an empty number list.
                    if (groups.isEmpty())
                        requireContext().getString(R.string.fragment_tests_list_limited_groups_no_groups)
                    else
                        requireContext().resources?.getQuantityString(

                            R.plurals.fragment_tests_list_limited_groups, groups.size,
                            groups.size,
                            groupsNumbers
                        )
                } else {
                    requireContext().getString(R.string.fragment_tests_list_all_participants)
                }
                // Search matches on the root name, course id and course name, and null entries are
                // dropped.
                val keywords = listOfNotNull(
                    test.root?.name.getLangString(),
                    test.courseEdition?.course?.id,
                    test.courseEdition?.course?.name.getLangString()
                )

                GenericListItemContent(
                    test.courseEdition?.course?.name.getLangString(),
                    listOfNotNull(
                        primaryLineComponents,
                        test.courseEdition?.course?.id
                    ).joinToString(),
                    header = header,
                    keywords = keywords,
                    arguments = bundleOf("NODE_ID" to test.root?.nodeId)
                )
            }.orEmpty()
            if (termTests.isNotEmpty())
                items.addAll(termTests)
        }
        return items
    }

    override fun onListItemClick(arguments: Bundle) {
        val nodeId = arguments.getString("NODE_ID")
        // When the node id is missing or empty, the tap does nothing.
        if (!nodeId.isNullOrEmpty()) {
            val fragment = TestNodesFragment()
            fragment.arguments = bundleOf("TEST_ROOT_NODE_ID" to nodeId)
            UiUtils.showFragment(fragment, parentFragmentManager, true)
        }
    }
}
