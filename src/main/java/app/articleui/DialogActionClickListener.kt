/*
 * Click handler with four actions chosen by type, casting target and argument differently in each
 * case. 1 runs a dialog fragment's button action and then dismisses its AlertDialog. 2 searches a
 * map for an address. 0 passes an article row's bundle to the list adapter. Any other value hands
 * a search result to its adapter.
 */
package app.articleui

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.events.EventDialogView
import pl.edu.velvaro.mobilny.base.UsosDialogFragment
import app.search.SearchResult
import app.usergroups.ui.SearchResultsAdapter
import app.util.CalendarIntents

class DialogActionClickListener(
    val type: Int, val target: Any?, val argument: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {

        when(type) {

            1 -> {

                val frag = target as UsosDialogFragment<*, *>
                val dialog = argument as AlertDialog

                // The callback runs while the dialog is still showing.
                frag.onButtonClicked()
                dialog.dismiss()
            }

            2 -> {

                val adr = target as String
                val frag = argument as EventDialogView

                // A geo URI of 0,0 with a q parameter asks a maps app to search the encoded
                // address; spaces become %20.
                CalendarIntents.openUrl(frag.context, "geo:0,0?q=" + Uri.encode(adr))
            }

            0 -> {

                val adapter = target as ArticlesListAdapter
                // A null bundle is passed on as an empty one.
                val bndl = argument as Bundle?

                adapter.onItemClick.invoke(bndl ?: Bundle())
            }

            else -> {

                val adapter = target as SearchResultsAdapter

                val res = argument as SearchResult<*>

                adapter.onItemSelected.invoke(res)
            }
        }
    }
}
