/*
 * Copies a radio group's checked option into the ChoiceFormItem held as the group's tag.
 */
package surveyinput

import android.widget.RadioButton
import android.widget.RadioGroup
import forms.ChoiceFormItem

/**
 * Stores the answer of a choice question when one of its options is checked. The group's tag is
 * the question and each option's tag its answer key; "no answer" has no tag, so it stores null.
 */
class SurveyCheckedChangeListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val question = group.tag as ChoiceFormItem
        // A checkedId of -1, as after clearCheck, finds no button, so null is stored here too.
        question.selectedAnswer = group.findViewById<RadioButton>(checkedId)?.tag as String?
    }
}
