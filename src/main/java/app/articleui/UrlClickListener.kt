/*
 * Click handler chosen by type. 0 passes an article row's bundle to the list adapter's
 * onItemClick. Any other value opens the target string as a URL, using the argument as Context.
 */
package app.articleui

import android.content.Context
import android.os.Bundle
import android.view.View
import app.util.CalendarIntents

class UrlClickListener(val type: Int, val target: Any?, val argument: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {

        when( type ) {

            0 -> {

                val adapter = target as ArticlesListAdapter
                val bndl = argument as Bundle?

                adapter.onItemClick.invoke(bndl ?: Bundle())
            }

            else -> {

                val url = target as String
                val ctx = argument as Context

                CalendarIntents.openUrl( ctx, url )
            }
        }
    }
}
