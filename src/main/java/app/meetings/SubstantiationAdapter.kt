/*
 * Spinner adapter over a fixed list of Substantiation items, showing each item's localized name in
 * both the closed spinner and its dropdown rows.
 */
package app.meetings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.poznan.ue.mobilny.R

class SubstantiationAdapter(
    context: Context,
    private val values: List<Substantiation>
) : ArrayAdapter<Substantiation>(context, R.layout.support_simple_spinner_dropdown_item) {

    override fun getCount() = values.size

    /**
     * The superclass builds or reuses the dropdown row as a TextView, and only its text is
     * replaced with the localized name.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getDropDownView(position, convertView, parent) as TextView).apply {
            text = values[position].name.getLangString()
        }

    override fun getItem(position: Int): Substantiation {
        return values[position]
    }

    /**
     * Item IDs are simply positions: the item at index 3 has ID 3.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply {
            // The closed spinner view loses its left padding while keeping the existing top, right
            // and bottom padding.
            setPadding(0, paddingTop, paddingRight, paddingBottom)
            text = values[position].name.getLangString()
        }
}
