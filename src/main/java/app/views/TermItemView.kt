/*
 * Inflates fragment_tests_list_item_term into this LinearLayout and keeps its textViewTermName
 * child, which setTerm fills; it works like BaseNoElementsView with another layout.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

class TermItemView(context: Context) : LinearLayout(context, null, 0) {

    private val termNameView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_list_item_term, this)
        termNameView = findViewById(R.id.textViewTermName)
    }

    fun setTerm(term: String) {
        termNameView.text = term
    }
}
