/*
 * Forwards every text change in the search field to the fragment's filterRooms, passing the whole
 * current text. The before and after callbacks do nothing.
 */
package app.buildings.ui

import android.text.Editable
import android.text.TextWatcher
import pl.edu.velvaro.mobilny.buildings.BuildingFragment

class BuildingSearchWatcher(val fragment: BuildingFragment) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        val s = sequence.toString()
        fragment.filterRooms(s)
    }

    override fun afterTextChanged(editable: Editable?) {}
}
