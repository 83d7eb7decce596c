/*
 * Builds the data for the mail form: the user's custom groups, an optional message to send again,
 * and a three-level tree of groups starting at ".Umail()". All parts load in parallel with async,
 * except that each group level waits for the ids of the level above it. The result is cached for
 * two hours under a key that includes the message id, and setItems later replaces only the
 * selection in the loaded model.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import java.util.Date
import umail.model.UsosMailMessageModel
import umail.model.UsosMailModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups
import pl.edu.velvaro.mobilny.usosapi.getPrimaryGroups
import pl.edu.velvaro.mobilny.usosapi.getUserMessage

class UsosMailViewModel(arguments: Bundle) : UsosViewModel<UsosMailModel>(arguments) {

    override val isCacheEnabled = true

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours.
     */
    override val cacheTimeoutMs: Long = 2 * 60 * 60 * 1000L

    // A message to send again is cached apart, so the plain form's cache doesn't hide its subject and text.
    override val cacheKey: String
        get() = super.cacheKey + arguments.getString("MESSAGE_ID").orEmpty()

    override suspend fun loadModel() = run<UsosMailModel> {
        val customUserGroups = async {
            getCustomUserGroups()
        }

        val umailMessageContent = arguments.getString("MESSAGE_ID")
        val messageModel = async {
            // A null or empty id gives a model with no id, subject or content, so the form starts
            // blank.
            if (umailMessageContent.isNullOrEmpty()) {
                UsosMailMessageModel(null, null, null)
            } else {
                val umailMessage = getUserMessage(umailMessageContent)
                UsosMailMessageModel(umailMessageContent, umailMessage.subject, umailMessage.content)
            }
        }

        val primaryGroups = async {
            val primaryGroupIds = listOf(".Umail()")

            val primaryGroups = getPrimaryGroups(
                primaryGroupIds,
                // Subgroups with their id and name only
                PrimaryGroup.Selector.subgroups.let { it.compile(it.selectable.id + it.selectable.name) }
            )

            // If the root group is missing or has no subgroups, this yields an empty list, and the
            // next two levels then skip their requests.
            primaryGroups.get(".Umail()")?.subgroups?.toList()
                ?: listOf()
        }
        val groupsLevel1 = async {
            val groupIds = primaryGroups.await().map { it.id }

            if (groupIds.isEmpty()) {
                mapOf<String, PrimaryGroup>()
            } else {
                // Null entries are dropped, so every value in the resulting map is a PrimaryGroup.
                getPrimaryGroups(
                    groupIds,
                    PrimaryGroup.Selector.subgroups.let { it.compile(it.selectable.id + it.selectable.name) }
                ).filterValues { it != null }.mapValues { it.value as PrimaryGroup }
            }
        }
        val groupsLevel2 = async {
            // Flattens the subgroup ids of every level-one group into one list; duplicates are
            // kept.
            val groupIds = groupsLevel1.await().values.fold(arrayListOf<String>(), { ids, group ->
                ids.addAll(group.subgroups.map { it.id })
                ids
            })

            if (groupIds.isEmpty()) {
                mapOf<String, PrimaryGroup>()
            } else {
                getPrimaryGroups(
                    groupIds,
                    PrimaryGroup.Selector.subgroups.let { it.compile(it.selectable.id + it.selectable.name) }
                ).filterValues { it != null }.mapValues { it.value as PrimaryGroup }
            }
        }

        UsosMailModel(
            primaryGroups.await(),
            groupsLevel1.await(),
            groupsLevel2.await(),
            customUserGroups.await(),
            listOf(),
            messageModel.await(),
            null,
            null,
            null,
            Date().time
        )
    }

    /**
     * Clears the selection, so a model restored from cache starts with nothing checked.
     */
    override fun getCachedModel(): UsosMailModel? = super.getCachedModel()?.copy(selectedGroupIds = listOf())

    fun setItems(items: List<String>) {
        // Updates the current model directly, keeping the checked items
        val model = data.value!!
        data.value = model.copy(selectedGroupIds = items)
    }
}
