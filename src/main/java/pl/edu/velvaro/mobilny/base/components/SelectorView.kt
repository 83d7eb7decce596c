/*
 * Shows a horizontally scrolling row of text items built from string resource ids and keeps at
 * most one of them marked selected. setItems rebuilds the row, gives each item a click listener
 * that holds this view, its index and its pair, then selects the first item. selectItem updates
 * the selected flags and scrolls to the chosen item.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import pl.poznan.ue.mobilny.R
import ui.dropdown.listeners.NoOpTextAction
import ui.dropdown.listeners.SelectorItemClickListener

class SelectorView(
        context: Context,
        attrs: AttributeSet?) : HorizontalScrollView(context, attrs, 0) {
    private val inflater = LayoutInflater.from(context)
    /**
     * Row inside the inflated layout that holds one TextView per item. It is assigned in init
     * before the edit-mode setItems call needs it.
     */
    private val itemsContainer: LinearLayout

    companion object {
        const val INITIAL_INDEX = 0
    }

    init {
        inflater.inflate(R.layout.selector_view_base, this)
        itemsContainer = findViewById(R.id.selectorItems)

        // Sample item for the layout editor preview
        if (isInEditMode) {
            setItems(listOf(Pair(R.string.app_name, NoOpTextAction.IGNORE)))
        }
    }

    /**
     * If pos is out of range, no child matches, so every item ends up unselected and the view does
     * not scroll.
     */
    fun selectItem(pos: Int) {
        with(itemsContainer) {
            children.forEachIndexed { index, item ->
                if (pos == index) {
                    item.isSelected = true
                    // Scrolls so the chosen item's left edge sits at the start of the view. For
                    // example, an item at x=240 gives a scroll offset of 240, which the scroll
                    // view then clamps to its range.
                    this@SelectorView.scrollTo(item.x.toInt(), item.y.toInt())
                } else {
                    item.isSelected = false
                }
            }
        }
    }

    fun setItems(items: List<Pair<Int, NoOpTextAction>>) {
        with(itemsContainer) {
            // Old items are removed, so repeated calls replace the row rather than append to it.
            removeAllViews()

            // Each item is inflated against this view only to get layout params, and addView
            // attaches it to the row. Its index is the position that its listener receives.
            items.forEachIndexed { index, pair ->
                val textView = inflater.inflate(
                        R.layout.selector_view_item,
                        this@SelectorView,
                        false) as TextView
                textView.text = this@SelectorView.context.getString(pair.first)
                textView.setOnClickListener(
                        SelectorItemClickListener(
                                this@SelectorView,
                                index,
                                pair,
                                textView))

                addView(textView)
            }

            // Each rebuild resets the selection to the first item. An empty list leaves nothing
            // selected.
            selectItem(INITIAL_INDEX)
        }
    }
}
