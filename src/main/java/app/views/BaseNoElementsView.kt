/*
 * Inflates fragment_base_no_elements into this LinearLayout and keeps its textViewTermName child,
 * which setTerm fills with the given string; nothing else is exposed.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

class BaseNoElementsView (context: Context) : LinearLayout(context, null, 0) {

    private val termNameView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_base_no_elements, this)
        termNameView = findViewById(R.id.textViewTermName)
    }

    fun setTerm(term: String) {
        termNameView.text = term
    }
}
