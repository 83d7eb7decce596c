/*
 * Builds the searchable list of the user's class groups from a UserGroupsModel and opens a group's
 * detail screen when an item is tapped. createElements reads the "aggregate_groups_by_course"
 * preference on every build and stores it in aggregateByCourse. It then emits either expandable
 * course headers followed by their groups, or one flat item per group, with each item pointing to
 * its term section. Each item's bundle carries the group number and course unit id, which
 * onListItemClick reads back and passes to GroupFragment.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import groups.UserGroupsModel
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemExpandableSection
import app.listing.GenericListItemSection
import app.listing.SectionedListAdapter
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupListViewModel
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import app.groups2.ItemValueComparator
import app.groups2.ItemValueOrderComparator
import app.util.UiUtils
import app.util.getLangTextOrDefault

class GroupsListFragment : UsosListFragment<UserGroupsModel, GroupListViewModel>(GroupListViewModel::class) {
    /**
     * If true, groups will be aggregated by course
     */
    private var aggregateByCourse = false

    /**
     * Reads aggregateByCourse, which createElements sets, so the adapter type follows the
     * preference value read at the last build.
     */
    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*>? =
        if (aggregateByCourse)
            /**
             * The click callback can pass null; such clicks are dropped, and only non-null
             * arguments reach onListItemClick.
             */
            SectionedListAdapter(elements) {
                if (it != null)
                    onListItemClick(it)
            }
        else
            super.createAdapter(elements)

    override fun createElements(model: UserGroupsModel): List<GenericListItem> {
        val context = requireContext()

        val ret = mutableListOf<GenericListItem>()

        val sp = PreferenceManager.getDefaultSharedPreferences(context)

        // The default is false, so the flat layout is used until the preference is set. Because
        // the value is read on each build, a change takes effect on the next createElements call.
        aggregateByCourse = sp.getBoolean("aggregate_groups_by_course", false)

        if (aggregateByCourse) {
            // The aggregated view sorts terms with ItemValueComparator, while the flat view uses
            // ItemValueOrderComparator. A null groupsByTerm gives an empty term list and so no
            // items.
            val termsById = (model.groupsByTerm?.keys?.sortedWith(ItemValueComparator())?.toList()
                ?: listOf())

            for(term in termsById) {
                // The term section itself is never added to ret. Every item built in this loop
                // only references it through its header argument.
                val header = GenericListItemSection(getLangTextOrDefault("", term.name))

                val courses = model.groupsByTerm?.get(term) ?: listOf()
                // groupBy keeps the order in which course ids first appear, and every bucket has
                // at least one group, so first() cannot throw. For example, course ids A, B, A
                // give A:[g1, g3] and B:[g2].
                val coursesById = courses.groupBy { course -> course.courseId }

                coursesById.forEach { (_, groups) ->
                    val courseHeader = GenericListItemExpandableSection(
                        sectionTitle = getLangTextOrDefault("", groups.first().courseName),
                        sectionDescription = groups.first().courseId,
                        header = header,
                    )

                    // The course header goes into ret before its groups, so the list runs course
                    // header, then its groups, then the next course header.
                    ret.add(courseHeader)

                    groups.forEach { group ->
                        val title = getLangTextOrDefault("", group.classTypeName)
                        // The group number is formatted into the string resource, and a null
                        // resources object falls back to an empty description.
                        val description = requireContext().resources?.getString(R.string.fragment_groups_list_group_text, group.groupNumber) ?: ""

                        // keywords keep the term id and course id with nulls dropped. The bundle
                        // keys GROUP_ID and COURSE_UNIT_ID are the ones onListItemClick reads.
                        ret.add(
                            GenericListItemContent(
                                title = title,
                                description = description,
                                description2 = null,
                                keywords = listOfNotNull(term.id, group.courseId),
                                arguments = bundleOf(
                                    "GROUP_ID" to group.groupNumber,
                                    "COURSE_UNIT_ID" to group.courseUnitId
                                ),
                                header = header
                            )
                        )
                    }
                }
            }
        } else {
            val termsById =
                (model.groupsByTerm?.keys?.sortedWith(ItemValueOrderComparator())?.toList()
                    ?: listOf())

            termsById.forEachIndexed { _, term ->
                val header = GenericListItemSection(getLangTextOrDefault("", term.name))
                val groups = model.groupsByTerm?.get(term) ?: listOf()

                groups.forEach { group  ->
                    val title    = getLangTextOrDefault("", group.courseName)
                    val subTitle = requireContext().resources?.getString(R.string.fragment_groups_list_group_text, group.groupNumber)

                    // Null parts are left out of the joined text. If subTitle is null, the
                    // description is only the class type name and the course id, separated by ",
                    // ".
                    val description = listOfNotNull(
                        getLangTextOrDefault("", group.classTypeName),
                        subTitle,
                        group.courseId
                    ).joinToString(", ")

                    ret.add(
                        GenericListItemContent(
                            title = title,
                            description = description,
                            description2 = null,
                            keywords = listOfNotNull(term.id, group.courseId),
                            arguments = bundleOf(
                                "GROUP_ID" to group.groupNumber,
                                "COURSE_UNIT_ID" to group.courseUnitId
                            ),
                            header = header
                        )
                    )
                }
            }
        }

        return ret
    }

    override fun onListItemClick(arguments: Bundle) {
        val courseId: String? = arguments.getString("COURSE_UNIT_ID")
        val groupNumber: String? = arguments.getString("GROUP_ID")
        // Both values must be non-empty; otherwise the click does nothing and no navigation
        // happens.
        if(courseId.isNullOrEmpty() || groupNumber.isNullOrEmpty()) return

        val target = GroupFragment()
        // The group number is passed on under "GROUP_NUMBER", not the "GROUP_ID" key used in list
        // items.
        target.arguments = bundleOf(
            "COURSE_UNIT_ID" to courseId,
            "GROUP_NUMBER" to groupNumber,
        )

        UiUtils.showFragmentOrDefault(target, parentFragmentManager)
    }

    override val titleRes = R.string.fragment_groups_list_title
    override val noItemsMessageId = R.string.fragment_dashboard_groups_empty
    override val navigationItemId = R.id.nav_groups
    override val searchHintId = R.string.fragment_groups_search_hint
}
