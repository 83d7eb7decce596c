/*
 * Shows a dialog with the changelog entries the user has not yet seen, and marks them as seen when
 * it closes. onCreateDialog builds the view and asks UnseenChangelogFinder for entries. An entry
 * qualifies when its key is missing from the "changelog" shared preferences and its module is null
 * or enabled. The dialog keeps those keys in shownChangelogKeys and shows the formatted items as
 * one text. onDismiss writes true under each kept key in the same preferences, so onCreateDialog
 * has to run before onDismiss.
 */
package pl.edu.velvaro.mobilny.changelog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import app.binding.ChangelogBinding
import androidx.viewbinding.ViewBindings
import app.changelog.ChangelogEntries
import app.changelog.ChangelogItem
import app.changelog.ChangelogItemFormatter
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R

class ChangelogFragment : DialogFragment() {
    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Set in onCreateDialog and read in onDismiss; it holds exactly the keys whose items were put
     * into the text.
     */
    lateinit var shownChangelogKeys: List<String>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let { activity ->
            val view = activity.layoutInflater.inflate(R.layout.changelog_fragment, null, false)

            // Throws with the resource name when the inflated layout lacks the ID, so a broken
            // layout fails at creation rather than on first use.
            fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                    ?: throw NullPointerException(
                            "Missing required view with ID: " + view.resources.getResourceName(id))

            val buttonOk = requireChild<Button>(R.id.buttonOk)
            val changelog = requireChild<TextView>(R.id.changelog)
            val welcomeText = requireChild<TextView>(R.id.welcomeText)
            // The cast requires the layout's top element to be a ConstraintLayout.
            val binding = ChangelogBinding(view as ConstraintLayout, buttonOk, changelog, welcomeText)
            binding.welcomeText.text = activity.getString(R.string.changelog_welcome,
                    activity.getString(R.string.app_name),
                    "1.13.1d")

            // The result keeps ChangelogEntries' order because the finder filters into a
            // LinkedHashMap, so the text lists items in that same order.
            val unseenFeatures = UnseenChangelogFinder.findUnseenFeatures(activity)
            shownChangelogKeys = unseenFeatures.keys.toList() // marked as seen when dismissed
            // The separator is empty, so any spacing between items has to come from
            // ChangelogItemFormatter.
            binding.changelog.text = unseenFeatures.values
                    .joinToString(separator = "", transform = ChangelogItemFormatter)
            binding.buttonOk.setOnClickListener { dismiss() }

            val builder = AlertDialog.Builder(activity)
            builder.setView(binding.root)
            return builder.create()
        }
                ?: throw IllegalStateException("no activity")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A detached fragment marks nothing as seen, and those items qualify again on the next
        // check.
        val context = context ?: return
        val prefs = context.getSharedPreferences("changelog", Context.MODE_PRIVATE)
        prefs.edit {
            shownChangelogKeys.forEach { putBoolean(it, true) }
        }
    }

    object UnseenChangelogFinder {
        /**
         * Any stored value, even false, counts as seen because only contains is checked. Example:
         * a (no module, unstored), b (stored) and c (module disabled) give a map holding only a.
         */
        fun findUnseenFeatures(context: Context): LinkedHashMap<String, ChangelogItem> {
            val prefs = context.getSharedPreferences("changelog", Context.MODE_PRIVATE)
            return ChangelogEntries.items
                    .filterKeys { key -> !prefs.contains(key) }
                    .filterTo(LinkedHashMap()) { entry: Map.Entry<String, ChangelogItem> ->
                        val surveyModule = entry.value.module
                        surveyModule == null || FeaturesChecker.isEnabled(surveyModule)
                    }
        }
    }
}
