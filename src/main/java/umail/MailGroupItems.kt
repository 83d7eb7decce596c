/*
 * Builds a flat list of group entries for a selection screen. Custom groups come first under one
 * shared section header. Then, for each term, every group of each of the user's courses is listed
 * under that term's header. Each entry carries a bundle keyed UMAIL_* with the group id and
 * whether the group is custom.
 */
package umail

import android.content.Context
import android.text.TextUtils
import androidx.core.os.bundleOf
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import util.getLangString
import pl.edu.velvaro.mobilny.umail.UsosMailGroupSelectFragment
import pl.poznan.ue.mobilny.R
import umail.model.UsosMailModel

//Function building the group list from UsosMailModel - custom groups and the course groups of each term
fun buildGroupItems(model: UsosMailModel, context: Context): ArrayList<GenericListItemContent> {
    val filteredData = ArrayList<GenericListItemContent>()

    val csGroupsHeader =
        GenericListItemSection(context.getString(R.string.fragment_umail_csgroups_separator))
    for (csgroup in model.customUserGroups) {
        // A missing name becomes an empty title.
        val name = csgroup.name ?: ""
        val args = bundleOf("UMAIL_ID" to csgroup.id, "UMAIL_IS_CUSTOM" to true)
        filteredData += GenericListItemContent(
            title = name,
            description = "",
            description2 = null,
            arguments = args,
            header = csGroupsHeader
        )
    }


    for (term in model.terms) {
        val currentTermRegexMatchResult = Regex("\\.Umail\\(\\)Terms\\(([A-Za-z0-9.-]+)\\)").find(term.id)
        // Takes the captured part of a term id that contains ".Umail()Terms(...)"; for example,
        // "…Terms(ABC-1)" gives "ABC-1". Without a match the term id is empty.
        val termId = currentTermRegexMatchResult?.groups?.get(1)?.value ?: ""

        val header = GenericListItemSection(term.name.getLangString())
        val coursesUsersList = model.userCourses[term.id]?.subgroups ?: emptyList()
        for (course in coursesUsersList) {
            // Courses with no entry in primaryGroups are skipped entirely.
            val currentCourseGroups = model.primaryGroups[course.id]?.subgroups ?: continue

            //Get the name of the course
            val currentCourseRegexmatchResult = UsosMailGroupSelectFragment.COURSE_NAME_REGEX.find(course.id)
            // The first captured group, or null when the pattern does not match; a null course
            // name is left out of the description.
            val courseName = currentCourseRegexmatchResult?.destructured?.toList()?.firstOrNull()

            for (group in currentCourseGroups) {
                // Shortens the group label, so "Lab, grupa nr 3" becomes "Lab, grupa 3". The list
                // always holds this one string, so the join returns it unchanged.
                val groupNamesList = listOfNotNull(
                    group.name
                        .getLangString()
                        .replace(", grupa nr ", ", grupa ")
                        .replace(", group no. ", ", group ")
                )
                // join elements with comma
                val groupName = TextUtils.join(", ", groupNamesList)
                // Gives "group, course", or just the group name when courseName is null.
                val groupDescription =
                    TextUtils.join(", ", listOfNotNull(groupName, courseName))
                val subjectName =
                    course.name.getLangString()
                val args = bundleOf(
                    "UMAIL_ID" to group.id,
                    "UMAIL_ACCESSIBILITY" to groupName,
                    "UMAIL_TERM_ID" to termId,
                    "UMAIL_IS_CUSTOM" to false
                )
                filteredData += GenericListItemContent(
                    title = subjectName,
                    description = groupDescription,
                    description2 = null,
                    arguments = args,
                    header = header
                )
            }
        }
    }


    return filteredData
}
