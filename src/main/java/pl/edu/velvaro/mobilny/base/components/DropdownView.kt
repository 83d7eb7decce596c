/*
 * Card-style dropdown that shows the chosen label in a header and lists the choices as radio
 * buttons. setItems turns each LangDict into a localized label, rebuilds the buttons and checks
 * the chosen one. Only then does it attach DropdownRadioListener, so the initial check never
 * reaches that listener. Header clicks go to MultiClickListener, and click listeners set from
 * outside are dropped.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import androidx.cardview.widget.CardView
import app.binding.DropdownBinding
import ui.dropdown.listeners.DropdownRadioListener
import ui.dropdown.listeners.MultiClickListener
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.poznan.ue.mobilny.R
import util.getLangString

class DropdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    internal val binding: DropdownBinding
    var onItemSelectedListener : ((Int)-> Unit) = {}
    /**
     * Starts at NO_SELECTION, which is 0, the same as the first item's index.
     */
    var selectedItemId = NO_SELECTION

    init {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with attachToRoot false and then added by hand, so it becomes the
        // card's single child.
        val v = li.inflate(R.layout.dropdown_view, this, false)
        addView(v)
        binding = DropdownBinding.bind(v)
        binding.header.setOnClickListener(MultiClickListener(this, 0))
    }

    @JvmName("setItems1")
    fun setItems(selected: Int, items: ArrayList<LangDict>) {
        val stringArray: List<String> = items.map { item -> item.getLangString() }.toList()
        // An empty list hides the whole view and leaves the earlier buttons and selection as they
        // were.
        visibility = if (stringArray.isEmpty()) View.GONE else View.VISIBLE
        if (stringArray.isNotEmpty()) {
            val radioGroup = binding.radioGroup

            radioGroup.removeAllViews()
            stringArray.forEachIndexed { i, curr ->
                val radioButton = LayoutInflater.from(context).inflate(
                    R.layout.fragment_survey_radio_button,
                    radioGroup,
                    false
                ) as RadioButton
                radioButton.text = curr
                // Each button gets a fresh generated id for radioGroup.check, while its tag keeps
                // its position in items.
                radioButton.id = View.generateViewId()
                radioButton.tag = i
                radioGroup.addView(radioButton)
            }
            // The listener is detached first so that the check below does not fire it.
            radioGroup.setOnCheckedChangeListener(null)
            // selected must be a valid index into items. For example, selected 2 with three items
            // checks the third button and shows the third label.
            radioGroup.check(radioGroup.getChildAt(selected).id)
            binding.selectedItem.text = stringArray[selected]
            selectedItemId = selected
            radioGroup.setOnCheckedChangeListener(DropdownRadioListener(this, stringArray))

        }
    }

    /**
     * Outside click listeners are ignored. Clicks are handled by the MultiClickListener set on the
     * header in init.
     */
    override fun setOnClickListener(l: OnClickListener?) = Unit
    companion object {
        const val NO_SELECTION = 0
    }
}
