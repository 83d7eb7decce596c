/*
 * Reacts to a radio choice in a dropdown. It first closes the dropdown by clicking its header,
 * then maps the checked button's tag to an index in items. A new valid index updates the shown
 * text and the stored selection, then notifies the dropdown's listener.
 */
package ui.dropdown.listeners

import android.widget.RadioButton
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.base.components.DropdownView

class DropdownRadioListener(
        private val dropdownView: DropdownView,
        private val items: List<*>
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Toggling the header closes the open dropdown
        dropdownView.binding.header.performClick()
        // The tag, not the view id, carries the item index.
        val button = dropdownView.binding.radioGroup.findViewById<RadioButton>(checkedId)
        val index = button.tag as? Int

        // The tag must be an Int inside items and must differ from the current selection. For
        // example, with 3 items and selectedItemId 1, a tag of 2 applies, while a tag of 1 or 5 is
        // ignored. The header click above still happens in every case.
        if (index != null && items.indices.contains(index) && dropdownView.selectedItemId != index) {
            val header = items[index] as CharSequence
            val dropdownTextView = dropdownView.binding.selectedItem
            dropdownTextView.text = header
            dropdownView.selectedItemId = index
            dropdownTextView.text = items[index] as CharSequence
            // The listener receives the index, not the item.
            dropdownView.onItemSelectedListener(dropdownView.selectedItemId)
        }
    }
}
