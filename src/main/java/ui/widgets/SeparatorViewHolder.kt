/*
 * Holds the separator TextView, found once in the given row view.
 */
package ui.widgets

import android.view.View
import android.widget.TextView

import pl.poznan.ue.mobilny.R

class SeparatorViewHolder(v: View) {
    val separatorView: TextView = v.findViewById(R.id.textViewSeparator)
}
