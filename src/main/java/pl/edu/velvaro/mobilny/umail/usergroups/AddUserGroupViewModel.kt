/*
 * Builds the state for a screen that creates or edits a user group. loadModel starts parallel
 * async requests for custom user groups, the Umail and Exams primary group trees, term details
 * and, when a group id argument is present, the existing group, then joins them into one
 * AddUserGroupModel. Every selection set starts as a mutable copy of the existing group's members,
 * so those appear preselected. Assigning filterText triggers FilterTextObserver, which launches a
 * UserPagingCoroutine for the new query, and paged results are published through items.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.config.LangDictModel
import app.config.TermModel
import app.config.UserModel
import app.search.SearchResult
import app.usergroups.ui.GroupTab
import app.usergroups.ui.UserPagingCoroutine
import androidx.paging.PagingData

import java.net.URLDecoder
import java.util.Date

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

import kotlinx.coroutines.launch

import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getCustomGroup
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups
import pl.edu.velvaro.mobilny.usosapi.getPrimaryGroups
import pl.edu.velvaro.mobilny.usosapi.getTerms

import umail.model.AddUserGroupModel

class AddUserGroupViewModel(arguments: Bundle) :
    UsosViewModel<AddUserGroupModel>(arguments) {
    override suspend fun loadModel(): AddUserGroupModel {
        val oldState = data.value


        // Keeps the tab chosen before a reload; on the first load there is no prior state, so it
        // falls back to USERS.
        val tab = oldState?.selectedTab ?: GroupTab.USERS

        val customUserGroupsDeferred = async {
            getCustomUserGroups()
        }

        val umailDeferred = async {
            lateinit var umail: PrimaryGroupModel
            val selector = PrimaryGroup.Selector
            val fields = selector.id.plus(selector.name)
            val subgroupsDeep = selector.subgroupsDeep
            val subgroup = subgroupsDeep.selectable
            // Requests the id and name of the Umail group plus the id and name of every nested
            // subgroup.
            getPrimaryGroups(listOf(".Umail()"), fields.plus(subgroupsDeep.compile(subgroup.id.plus(subgroup.name))))
                .apply {
                    umail = values.filterNotNull().map { PrimaryGroupModel.Mapper.fromPrimaryGroup(it) }.first()
                }
            umail
        }

        val termsDeferred = async{
            // Needs the Umail subgroups, so this task waits for umailDeferred before it can ask
            // for terms.
            val umail = umailDeferred.await()
            // Term codes are encoded in the names of the Umail term subgroups
            val terms: MutableList<String> = mutableListOf()
            umail.subgroups.map {
                // Capture group 1 is the text between "Terms(" and the closing parenthesis, so
                // ".Umail()Terms(A%2FB)" yields "A%2FB", which decodes to "A/B". Subgroups whose
                // id does not match are skipped.
                TERM_REGEX.find(it.groupId)?.groups?.get(1)?.value?.also { termCode ->
                    val decodedTermCode = URLDecoder.decode(termCode, "utf-8")
                    terms.add(decodedTermCode)
                } ?: terms
            }
            // LinkedHashMap keeps the orderKey sort order. A term without an id is keyed by the
            // empty string, and a missing orderKey becomes 0.
            LinkedHashMap(
                getTerms(terms)
                    .values.sortedBy { it.orderKey }
                    .associate {
                        it.id.orEmpty() to TermModel(it.id, it.name?.let { name -> LangDictModel.fromLangDict(name) }, it.orderKey?.toLong() ?: 0L)
                    }
            )
        }

        val usosGroupsDeferred = async {
            lateinit var exams: PrimaryGroupModel
            val selector = PrimaryGroup.Selector
            val fields = selector.id.plus(selector.name)
            val subgroupsDeep = selector.subgroupsDeep
            val subgroup = subgroupsDeep.selectable
            getPrimaryGroups(listOf(".Exams()"), fields.plus(subgroupsDeep.compile(subgroup.id.plus(subgroup.name))))
                .apply {
                    exams = values.filterNotNull().map { PrimaryGroupModel.Mapper.fromPrimaryGroup(it) }.first()
                }
            exams
        }

        // Runs only when the screen was opened with a group id; otherwise the result is null and
        // every preselected set below is empty.
        val previousGroup = async { groupId?.let { getCustomGroup(it) } }

        val prevGroup = previousGroup.await()
        val umailGroup = umailDeferred.await()
        val examsGroup = usosGroupsDeferred.await()
        val customUserGroups = customUserGroupsDeferred.await()
        val termsMap = termsDeferred.await()

        // Awaiting a Deferred that has already completed returns the same result without fetching
        // again. Only primary group ids that begin with ".Umail()" are kept here.
        val umailIds = previousGroup.await()?.primaryGroups?.filter {
            Regex("^\\.Umail\\(\\)").containsMatchIn(it.id)
        }?.map { it.id }.orEmpty().toSet()

        val examIds = previousGroup.await()?.primaryGroups?.filter {
            Regex("^\\.Exams\\(\\)").containsMatchIn(it.id)
        }?.map { it.id }.orEmpty().toSet()

        val customGroupIds = previousGroup.await()?.customGroups?.map { it.id }.orEmpty().toSet()

        // Preselected users are keyed by id; a user without an id throws here.
        val predefinedUsers = previousGroup.await()?.users.orEmpty().associate { it.id!! to UserModel(it) }

        val predefinedEmails = previousGroup.await()?.emails.orEmpty().toSet()

        return AddUserGroupModel(
            groupEntity = prevGroup,
            umailGroup,
            examsGroup,
            customUserGroups,
            termsMap,
            umailIds,
            examIds,
            customGroupIds,
            predefinedUsers,
            predefinedEmails,
            prevGroup?.name,
            prevGroup?.name,
            selectedPrimaryGroups = umailIds.toMutableSet(),
            selectedExamGroups = examIds.toMutableSet(),
            selectedCustomGroups = customGroupIds.toMutableSet(),
            selectedUserModels = predefinedUsers.toMutableMap(),
            selectedEmails = predefinedEmails.toMutableSet(),
            selectedTab = tab,
            lastUpdateTimestampMs = Date().time,
        )
    }
    /**
     * The lazy wrapper defers reading items, which is initialized later in declaration order.
     */
    val resultsLazy = lazy { items }

    class FilterTextObserver(private val model: AddUserGroupViewModel) : ObservableProperty<String>("") {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            // Assigning an equal value does nothing; each real change launches a new paging run in
            // viewModelScope.
            if (oldValue != newValue) model.viewModelScope.launch { UserPagingCoroutine(this, model)() }
        }
    }

    val items = MutableLiveData<PagingData<SearchResult<*>>>()
    val filterTextDelegate = FilterTextObserver(this)
    /**
     * Starts as the empty string, which the observer was given as its initial value.
     */
    var filterText by filterTextDelegate
    /**
     * Null when the screen is creating a new group rather than editing one.
     */
    val groupId = arguments.getString("USER_GROUP_ID")

    companion object {
        /** Term codes are encoded in the ids of the Umail term subgroups: .Umail()Terms(code). */
        val TERM_REGEX = Regex("\\.Umail\\(\\)Terms\\((.+)\\)")
    }

}
