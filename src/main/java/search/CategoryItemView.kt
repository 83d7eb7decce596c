/*
 * Inflates the category row layout into this FrameLayout and keeps its category label and "more"
 * button, so callers can set their text and click handlers without searching the view tree.
 */
package search

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * A view for a category item in the Search screen.
 */
class CategoryItemView(context: Context) : FrameLayout(context, null, defaultStyle) {

    val textViewCategory: TextView
    val textViewMoreText: Button

    companion object {

        private const val defaultStyle = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_category, this)

        textViewCategory = findViewById(R.id.textViewCategory)
        textViewMoreText = findViewById(R.id.textViewMoreText)
    }
}
