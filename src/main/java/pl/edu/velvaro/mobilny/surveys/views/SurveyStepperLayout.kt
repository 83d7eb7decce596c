/*
 * Shows a list of form questions as a vertical stepper in which only one step is open at a time.
 * Callers fill `questions`, set `scrollView` and `surveyStepperListener`, then call
 * invalidateSelf, which builds each step with addStep and opens step 0 with showStep. Clicks on a
 * title, on a continue button or on a cancel button all reach onClick, which moves to another step
 * or calls the listener. Text watchers write typed answers back into the question objects. clear
 * resets the views, both lists and `currentStep`, so the stepper can be rebuilt.
 */
package pl.edu.velvaro.mobilny.surveys.views

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import app.util.UiUtils.toSpanned
import app.util.ViewAnimUtils
import app.util.resolveThemeAttribute

import attendance.ui.StepperClickListener

import forms.ChoiceFormItem
import forms.FormItem
import forms.FormListener
import forms.HeaderFormItem
import forms.TextFormItem

import pl.poznan.ue.mobilny.R

import surveyinput.SurveyCheckedChangeListener
import surveyinput.SurveyFocusChangeListener

class SurveyStepperLayout
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0), View.OnClickListener {

    private val inflater = LayoutInflater.from(context)
    // -1 means no step is open yet; showStep skips collapsing a previous step while this is
    // negative.
    private var currentStep = -1
    // Indexed in parallel with `questions`: showStep reads both with the same position, so steps
    // must be added in question order.
    val stepViews = ArrayList<QuestionStepViews>()
    val questions = ArrayList<FormItem>()
    // Must be set before any showStep call with autoScroll true and before scrollToStep, because
    // both dereference it with !!.
    var scrollView: NestedScrollView? = null
    // Must be assigned before the user edits a text answer or presses cancel, otherwise reading
    // this lateinit property throws.
    lateinit var surveyStepperListener: FormListener

    // Inflates the answer field and inserts it at index 0, ahead of anything already in the step's
    // content layout.
    fun addTextInput(question: FormItem, parentView: View, limit: Int?) {
        val contentLayout = parentView.findViewById<LinearLayout>(R.id.layoutStepContent)
        val editText =
            inflater.inflate(
                R.layout.fragment_survey_edit_text,
                contentLayout,
                false
            ) as EditText
        editText.onFocusChangeListener = SurveyFocusChangeListener(this)
        editText.addTextChangedListener(object : TextWatcher {
            // Stores the whole current text as the answer, but only for text and header questions;
            // other item types ignore typing.
            override fun afterTextChanged(s: Editable) {
                when (question) {
                    is TextFormItem -> question.answer = s.toString()
                    is HeaderFormItem -> question.answer = s.toString()
                }

            }

            // Called before every edit, so the listener's showError runs on each keystroke.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                surveyStepperListener.showError()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // A null limit adds no length filter; header questions always arrive here with null.
        if (limit != null) {
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limit))
        }
        contentLayout.addView(editText, 0)
    }

    /**
     * Adds the views of one step.
     * For [stepType] 0 and 3 the step line in the headers is hidden;
     * for 2 and 3 the continue button becomes the send button.
     */
    fun addStep(question: FormItem, position: Int, stepType: Int) {
        // Inflate the new step views
        val container = inflater.inflate(R.layout.fragment_survey_question, this, false)
        val parentView = inflater.inflate(R.layout.fragment_survey_question_content, this, false)
        val headersView = inflater.inflate(R.layout.fragment_survey_question_headers, this, false)
        // The three views are the title row, the content and the headers, and they are added to
        // the stepper later in the order headers, title row, content.
        val questionViews = QuestionStepViews(container, parentView, headersView)
        // Add styled headers
        val continueButton = parentView.findViewById<Button>(R.id.buttonContinue)

        // Each header string becomes its own full-width TextView in the headers layout, placed in
        // list order.
        question.headers.forEach {
            val view = TextView(context)
            view.text = toSpanned(it)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.setTextColor(context.resolveThemeAttribute(R.attr.textColor))
            // getDimension already returns pixels, so the size is set in the px unit to avoid
            // scaling it twice.
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.sp14)
            )
            questionViews.headersLayout.addView(view)
        }

        // Hides the line in the headers view only; the line inside the content view is handled
        // further down.
        if (stepType == 0 || stepType == 3) {
            val stepLine = headersView.findViewById<View>(R.id.viewStepLine)
            stepLine.visibility = View.INVISIBLE
        }
        val title = question.title
        val plainTitle = toSpanned(title).toString()
        // Positions are zero-based, but the circle shows one-based numbers, so position 0 is
        // labelled "1".
        val stepNum = position + 1
        questionViews.stepCircle.text = stepNum.toString()
        // The accessibility description uses the title with its markup stripped and marks the step
        // as collapsed.
        val questionDescription = context.getString(
            R.string.fragment_survey_step_description,
            stepNum,
            context.getString(R.string.fragment_survey_question_collapsed),
            plainTitle
        )
        questionViews.titleView.contentDescription = questionDescription
        questionViews.titleView.text = toSpanned(title)
        questionViews.titleView.setOnClickListener(this)
        // onClick reads this tag back to know which step to open.
        questionViews.titleView.tag = position

        questionViews.setExpanded(false)

        // The group carries the question as its tag, and each option carries its answer key as its
        // tag.
        if (question is ChoiceFormItem) {
            val contentLayout = parentView.findViewById<LinearLayout>(R.id.layoutStepContent)
            val radioGroup = RadioGroup(context)
            radioGroup.setPadding(
                0, resources.getDimensionPixelOffset(R.dimen.dp8), 0,
                resources.getDimensionPixelOffset(R.dimen.dp20)
            )
            radioGroup.orientation = RadioGroup.VERTICAL
            radioGroup.tag = question
            radioGroup.setOnCheckedChangeListener(SurveyCheckedChangeListener())

            // A "no answer" option is always added first and checked, so the group starts with a
            // selection.
            val noAnswer =
                inflater.inflate(
                    R.layout.fragment_survey_radio_button,
                    radioGroup,
                    false
                ) as RadioButton

            noAnswer.text = context.getString(R.string.fragment_survey_no_answer)
            // Each button gets a freshly generated id, because a RadioGroup tracks the checked
            // button by id.
            noAnswer.id = View.generateViewId()
            radioGroup.addView(noAnswer)
            noAnswer.toggle()
            // Adds one option per answer entry, in the map's iteration order, after the "no
            // answer" option.
            for ((key, value) in question.answers) {

                val radioButton =
                    inflater.inflate(
                        R.layout.fragment_survey_radio_button,
                        radioGroup,
                        false
                    ) as RadioButton

                // An empty answer text leaves the button with whatever text its layout gives it.
                if (value.isNotEmpty()) {
                    radioButton.text = toSpanned(value)
                }
                radioButton.id = View.generateViewId()
                radioButton.tag = key
                radioGroup.addView(radioButton)
            }
            // The radio group is inserted at index 0, like a text field would be.
            contentLayout.addView(radioGroup, 0)
        } else if (question is TextFormItem) {
            addTextInput(question, parentView, question.limit)
        } else if (question is HeaderFormItem) {
            addTextInput(question, parentView, null)
        }

        // Last or only step: the continue button becomes the send button and uses a different
        // click listener.
        if (stepType == 2 || stepType == 3) {
            // Remove the line under the circle
            val stepLine = parentView.findViewById<View>(R.id.viewStepLine)
            stepLine.visibility = View.INVISIBLE
            continueButton.setText(R.string.fragment_survey_send)
            continueButton.setOnClickListener(StepperClickListener(this, 1))
        } else {
            // If this is not the end view of the survey,
            // then add a click listener to function for scrolling
            continueButton.setOnClickListener(this)
        }

        // Event listener for cancel button.
        val cancelButton = parentView.findViewById<View>(R.id.buttonCancel)
        cancelButton.setOnClickListener(this)

        // Hide the step content and add the views of the new step
        parentView.findViewById<View>(R.id.layoutStepContent).visibility = View.GONE
        // Each step adds three children, so the child count is three times the number of steps.
        addView(headersView)
        addView(container)
        addView(parentView)

        stepViews.add(questionViews)
    }

    /**
     * Removes every step and question, so the stepper can be filled again.
     */
    fun clear() {
        // Resets `currentStep` too, so the next showStep doesn't try to collapse a step that no
        // longer exists.
        removeAllViews()
        stepViews.clear()
        questions.clear()
        currentStep = -1
    }

    /**
     * Builds one step per question and opens the first one. Step types: 0 first, 1 middle,
     * 2 last, 3 the only step.
     */
    fun invalidateSelf() {
        // Steps are appended, so call clear first when rebuilding. For 3 questions the step types
        // are 0, 1, 2; for 1 question the only step gets type 3.
        questions.forEachIndexed { position, question ->
            val stepType = when {
                questions.size == 1 -> 3
                position == 0 -> 0
                position == questions.lastIndex -> 2
                else -> 1
            }
            addStep(question, position, stepType)
        }
        // Opens the first step without scrolling, so `scrollView` isn't needed here; with no
        // questions, showStep returns at once.
        showStep(0, false, false)
    }

    /**
     * Switches the active step to this [position].
     * If [position] is already the active step, nothing happens.
     *
     */
    fun showStep(position: Int, accessibilityReadNext: Boolean, autoScroll: Boolean) {
        // Re-tapping the open step's title does nothing.
        if (position == currentStep) {
            return
        }
        // Positions past the last question are ignored, so continue on the final step can't go out
        // of range.
        if (position >= questions.size) {
            return
        }
        // Collapses the previous step. If it was answered, its number circle is swapped for the
        // image; otherwise it gets the collapsed colours again.
        if (currentStep >= 0) {
            val lastStepViews = stepViews[currentStep]
            if (questions[currentStep].isAnswered()) {
                lastStepViews.stepCircle.visibility = View.INVISIBLE
                lastStepViews.stepImage.visibility = View.VISIBLE
                val questionDescription = context.getString(
                    R.string.fragment_survey_step_description_answered,
                    currentStep + 1,
                    lastStepViews.titleView.text
                )
                lastStepViews.titleView.contentDescription = questionDescription
            } else {
                lastStepViews.setExpanded(false)
                val questionDescription = context.getString(
                    R.string.fragment_survey_step_description,
                    currentStep + 1,
                    context.getString(R.string.fragment_survey_question_collapsed),
                    lastStepViews.titleView.text
                )
                lastStepViews.titleView.contentDescription = questionDescription
            }
            // Both collapses run over 600 ms, the same duration as the expansions below.
            ViewAnimUtils.collapseView(lastStepViews.contentLayout, 600)
            ViewAnimUtils.collapseView(lastStepViews.headersLayout, 600)
            // Scrolls to the old step's headers only when moving forward, which keeps the next
            // step in view as the old one shrinks.
            if (currentStep < position) {
                scrollToStep(lastStepViews)
            }
        }
        val newStepViews = stepViews[position]
        newStepViews.setExpanded(true)
        // Sets the title of the step being opened in bold.
        newStepViews.titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        ViewAnimUtils.expandView(newStepViews.contentLayout, newStepViews.questionView, 600)
        ViewAnimUtils.expandView(newStepViews.headersLayout, newStepViews.questionView, 600)
        // Post a scrolling call to ScrollView after all layout animations are invoked
        if (autoScroll) {
            // The 600 ms delay matches the expand animation, so the scroll target is measured
            // after the layout has settled.
            scrollView!!.postDelayed({ scrollToStep(newStepViews) }, 600)
        }
        val questionDescription = context.getString(
            R.string.fragment_survey_step_description,
            position + 1,
            context.getString(R.string.fragment_survey_question_expanded),
            newStepViews.titleView.text
        )
        newStepViews.titleView.contentDescription = questionDescription
        if (accessibilityReadNext) {
            // Sends a focus event on the circle, so accessibility services announce the new step
            // after a continue press.
            newStepViews.stepCircle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
        // Recorded last, because the code above uses the old value to find the step it collapses.
        currentStep = position
    }

    /**
     * Scrolls the ScrollView (represented by [scrollView]) to the
     * position of step [stepViews.headersContainer].
     */
    fun scrollToStep(stepViews: QuestionStepViews) {
        // Calculate the position of the step
        val positionInParentRect = Rect()
        val positionInStepRect = Rect()
        // Both rects are relative to each view's parent, so adding them gives the headers'
        // position inside the scroll content. For example, a stepper top of 200, a headers top of
        // 150 and a scrollY of 100 scroll down by 250.
        getHitRect(positionInParentRect)
        stepViews.headersContainer.getHitRect(positionInStepRect)
        val scrollView = scrollView!!
        scrollView.smoothScrollBy(
            positionInParentRect.left + positionInStepRect.left - scrollView.scrollX,
            positionInParentRect.top + positionInStepRect.top - scrollView.scrollY
        )
    }

    // All steps share the same view ids, so the action is chosen by id, and the step comes from
    // `currentStep` or the title's tag.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.buttonCancel -> surveyStepperListener.cancelForm()
            R.id.buttonContinue -> showStep(currentStep + 1, true, true)
            R.id.textViewTitle -> showStep(view.tag as Int, false, true)
        }
    }

    // An inner class, so it can use the stepper's context to resolve theme colours.
    inner class QuestionStepViews(
        val questionView: View,
        contentView: View,
        val headersContainer: View
    ) {

        val stepCircle: TextView = questionView.findViewById(R.id.textViewStepCircle)
        val stepImage: ImageView = questionView.findViewById(R.id.imageViewStepCircle)
        val titleView: TextView = questionView.findViewById(R.id.textViewTitle)
        val contentLayout: LinearLayout =
            contentView.findViewById(R.id.layoutStepContent)
        /**
         * The step circle's layout must give it a GradientDrawable background, or this cast fails
         * while the step is being built.
         */
        private val circleBackground = stepCircle.background as GradientDrawable
        val headersLayout: LinearLayout = headersContainer.findViewById(R.id.layoutHeaders)

        /**
         * Colours the circle with the accent when expanded and the hint colour otherwise. It
         * always shows the number and hides the image, and showStep switches them back for
         * answered steps.
         */
        fun setExpanded(value: Boolean) {
            val color = context.resolveThemeAttribute(
                if (value) R.attr.blueAccent else R.attr.textColorHint
            )
            circleBackground.setColor(color)
            stepImage.visibility = View.INVISIBLE
            stepCircle.visibility = View.VISIBLE
        }
    }

    companion object {
        const val NO_POSITION = 0
    }
}
