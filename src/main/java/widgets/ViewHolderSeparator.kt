/*
 * Looks up the separator's TextView once, when the holder is built for a row view.
 */
package widgets

import android.view.View
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Holds the text of a separator row of fragment_timetable_separator.xml.
 */
class ViewHolderSeparator(view: View) {
    val separatorView: TextView = view.findViewById(R.id.textViewSeparator)
}
