/*
 * Shows one survey as a stepper form and sends the answers. When the model loads, either a
 * blocking dialog appears (the user already filled it out) or the header, lecturer and a flat list
 * of form items are built from the nested questions. The stepper then calls back through the
 * FormListener methods. showItems checks the answers and launches the send coroutine, with
 * isEditable gating repeated sends. finishSurveySubmission locks the inputs, removes the survey
 * from the cached module and dashboard models and their view models, and leaves the screen.
 */
package pl.edu.velvaro.mobilny.surveys

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.view.forEach
import androidx.core.view.isGone
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

import databinding.SurveyBinding

import app.util.BackPressHandler
import app.util.UiUtils
import app.util.getLangTextOrDefault

import app.base.CacheStorage
import app.base.Timestamped
import app.base.obtainViewModelWithoutArgs

import app.common.DelegatingClickListener
import app.meetings.MultiActionClickListener


import app.dashboard.DashboardModel

import app.survey.OpenUserDisplayLambda
import app.survey.PersonClickLambda
import app.survey.RemoveSurveyLambda
import survey.SurveyDialogCancelListener
import app.survey.SurveyDialogClickListener
import app.survey.surveySendCoroutine

import forms.ChoiceFormItem
import forms.FormItem
import forms.FormListener
import forms.HeaderFormItem
import forms.TextFormItem

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.edu.velvaro.mobilny.surveys.models.SurveysModuleModel

import pl.poznan.ue.mobilny.R

import survey.model.SurveyModel

import java.util.LinkedList

/**
 * Serves as the stepper's form listener, the scroll view's touch listener and the back-press
 * handler, so every exit path goes through the leave dialog.
 */
class SurveyFragment : UsosFragment<Timestamped, SurveyViewModel>(SurveyViewModel::class), FormListener,
        View.OnTouchListener, BackPressHandler {
    override val titleRes = R.string.fragment_survey_title
    override val navigationItemId = R.id.nav_none
    lateinit var binding: SurveyBinding
    lateinit var surveyId: String
    /**
     * Set to false while a send is in progress and after a successful one; showItems returns at
     * once while it is false.
     */
    internal var isEditable = true

    @SuppressLint("ClickableViewAccessibility")
    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?,
                                savedInstanceState: Bundle?): View {
        binding = SurveyBinding.inflate(inflater, container, false)
        binding.scrollView.setOnTouchListener(this)
        binding.surveyStepperLayout.surveyStepperListener = this
        // The fragment must be created with a "SURVEY_ID" argument; without it the !! throws while
        // the view is being created.
        surveyId = arguments?.getString("SURVEY_ID")!!
        return binding.root
    }

    override fun onModelLoaded(model: Timestamped) {
        // Throws ClassCastException if the view model delivers anything other than a SurveyModel.
        model as SurveyModel

        // An already filled-out survey builds no form at all and gets only the non-cancellable
        // dialog in the else branch.
        if (!model.didIFillOut) {
            // Survey types: 2 course, 3 general, 1 any other
            when (model.surveyType) {
                // Only type 2 gets course and group details; every other type falls through to
                // showErrorState.
                2 -> {
                    val group = model.group
                    if (group != null) {
                        binding.textViewCourseName.text = getLangTextOrDefault(langDict = group.courseName)
                        binding.textViewClasstype.text = getLangTextOrDefault(langDict = group.classType)
                        // A missing course id shows as empty text rather than "null".
                        binding.textViewCourseId.text = group.courseId ?: ""
                        binding.textViewGroupNumber.text =
                                getString(R.string.fragment_course_group_nr, group.groupNumber)
                        binding.textViewTermId.text = group.termId
                        updateAccessIcon(true)
                        UiUtils.setClickableBackground(binding.layoutCourseName, requireContext(), true)
                        // The course name and course id rows get different action codes, 1 and 3,
                        // and MultiActionClickListener receives the whole model.
                        binding.layoutCourseName
                                .setOnClickListener(MultiActionClickListener(1, model, this))

                        binding.layoutCourseId.isGone = false
                        UiUtils.setClickableBackground(binding.layoutCourseId, requireContext(), true)
                        binding.layoutCourseId
                                .setOnClickListener(MultiActionClickListener(3, model, this))
                        // Moving focus and sending the accessibility event makes screen readers
                        // start at the course header.
                        binding.layoutCourseName.requestFocus()
                        binding.layoutCourseName
                                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)

                    } else {
                        binding.textViewCourseName.text = getLangTextOrDefault(langDict = model.name)
                        binding.textViewClasstype.text = getLangTextOrDefault(langDict = model.facultyName)
                        updateAccessIcon(false)
                        binding.layoutCourseId.isGone = true
                    }
                    // At most one lecturer is shown; without one, the separator, label and
                    // container are all hidden.
                    val lecturer = model.lecturer
                    if (lecturer != null) {
                        val personView = PersonView(requireContext())
                        personView.bindUser(lecturer)
                        personView.setOnPersonClickListener(OpenUserDisplayLambda(this))
                        personView.setOnMailClickListener(PersonClickLambda(personView, this))
                        binding.layoutLecturersContainer.addView(personView)
                    } else {
                        binding.viewSeparator3.isGone = true
                        binding.textViewLecturersText.isGone = true
                        binding.layoutLecturersContainer.isGone = true
                    }
                }

                else -> {
                    showErrorState(model)
                }
            }
            // The stepper is given the scroll view and cleared before this load's items are
            // appended to its questions below.
            binding.surveyStepperLayout.scrollView = binding.scrollView
            binding.surveyStepperLayout.clear()

            val headline = model.headline_html
            // A null or empty headline hides both the headline view and its separator.
            when {
                headline != null && headline.isNotEmpty() -> binding.headlineHtml
                        .text = UiUtils.toSpanned(headline)

                else -> {
                    binding.headlineHtml.isGone = true
                    binding.viewSeparator4.isGone = true
                }
            }

            val items = ArrayList<FormItem>()
            // Works as a stack of the texts of the questions above the current one, used as
            // section headers for each item.
            val headers = LinkedList<String>()
            model.questions!!.forEach {
                // Answers are grouped by id, so duplicate ids become one choice that uses the
                // first answer's text; a null answers list or a null answer id throws here.
                val answerByIds = it.answers!!
                        .groupBy { answer -> answer.id!! }
                // groupBy keeps first-seen key order, so the choices appear in the order their ids
                // first occur in the answers.
                val choices = answerByIds
                        .mapValues { (_, list) ->
                            getLangTextOrDefault(langDict = list.firstOrNull()?.text)
                        }
                // Questions above the current level no longer apply as section headers
                while (headers.size > it.level) {
                    // Example: with headers [A, B, C] and a question at level 1, B and C are
                    // popped, leaving [A] as that question's headers.
                    headers.removeLast()
                }
                // A question with answers becomes a choice item; one without answers becomes a
                // text item only if comments are allowed; otherwise it gets no item but still acts
                // as a header.
                if (choices.isNotEmpty()) {
                    items += ChoiceFormItem(
                            it.id!!,
                            getLangTextOrDefault(langDict = it.text),
                            LinkedHashMap(choices),
                            headers.toList()
                    )
                } else if (it.allowComment) {
                    items += TextFormItem(
                            it.id!!,
                            getLangTextOrDefault(langDict = it.text),
                            headers.toList(),
                            it.maxCommentLength
                    )
                }
                // Every question's text is pushed, including ones that got an item, so deeper
                // questions list it among their headers; continuing the example, [A] becomes [A,
                // X].
                headers += getLangTextOrDefault(langDict = it.text)
            }

            // The final comment section is added as a header item after all the questions.
            if (model.hasFinalComment) {
                items += HeaderFormItem(resources
                        .getString(R.string.fragment_survey_stepper_comment_title))
            }
            // The items are appended to the stepper's questions, and invalidateSelf is called
            // afterwards so the stepper shows them.
            binding.surveyStepperLayout.questions += items
            binding.surveyStepperLayout.invalidateSelf()
        } else {
            // The dialog has no title and cannot be cancelled by back press or an outside touch;
            // only the leave button, through DelegatingClickListener, acts on it.
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.fragment_survey_dialog_alert)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            val leaveButton = dialog.findViewById<View>(R.id.buttonLeave)
            leaveButton.setOnClickListener(DelegatingClickListener(dialog, this))
            dialog.show()
        }
    }

    /**
     * Used for survey types other than 2: it shows the survey and faculty names and hides the
     * course id and the lecturer section.
     */
    private fun showErrorState(model: SurveyModel) {
        binding.textViewCourseName.text = getLangTextOrDefault(langDict = model.name)
        binding.layoutCourseId.isGone = true
        binding.textViewClasstype.text = getLangTextOrDefault(langDict = model.facultyName)
        binding.viewSeparator3.isGone = true
        binding.textViewLecturersText.isGone = true
        binding.layoutLecturersContainer.isGone = true
        updateAccessIcon(false)
        binding.layoutCourseName.requestFocus()
        binding.layoutCourseName
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
    }

    /**
     * Sets the icon together with its content description, so the survey type is also announced by
     * screen readers.
     */
    private fun updateAccessIcon(isGroupSurvey: Boolean) {
        if (isGroupSurvey) {
            binding.imageViewSurveyType.setImageResource(R.drawable.ic_group_grey600_48dp)
            binding.imageViewSurveyType
                    .contentDescription = requireContext()
                    .getString(R.string.fragment_survey_type_group_access)
        } else {
            binding.imageViewSurveyType.setImageResource(R.drawable.baseline_poll_24)
            binding.imageViewSurveyType
                    .contentDescription = requireContext()
                    .getString(R.string.fragment_survey_type_general_access)
        }
    }

    /**
     * The positive button goes to SurveyDialogClickListener with this fragment; the negative one
     * uses SurveyDialogCancelListener.
     */
    private fun showLeaveDialog() {
        AlertDialog.Builder(requireContext())
                .setMessage(R.string.fragment_survey_dialog_leave_text)
                .setPositiveButton(R.string.fragment_survey_dialog_button_leave,
                        SurveyDialogClickListener(this))
                .setNegativeButton(R.string.cancel,
                        SurveyDialogCancelListener())
                .create()
                .show()
    }

    /**
     * Always returns true, so the system back action is consumed and leaving happens only through
     * the dialog.
     */
    override fun handleBackPressed(): Boolean {
        showLeaveDialog()
        return true
    }

    /**
     * Cancelling the form opens the leave dialog.
     */
    override fun cancelForm() {
        showLeaveDialog()
    }

    /**
     * Submitting the items from the stepper. While sending, isEditable is false, so further
     * presses are ignored until a failed send enables them again.
     */
    override fun showItems(steps: ArrayList<FormItem>) {
        if (!isEditable) {
            return
        }
        // Sending needs at least one answered item other than a header
        val isAnyAnswered = steps.filter { it !is HeaderFormItem }.any { it.isAnswered() }

        // Example: [header, unanswered text item] fails the check and shows the snackbar;
        // isEditable is cleared before the launch, so a second press during the send returns
        // early.
        if (steps.isNotEmpty() && isAnyAnswered) {
            isEditable = false
            lifecycleScope.launch { surveySendCoroutine(steps, this@SurveyFragment) }
        } else {
            UiUtils.showSnackbarResource(
                    binding.root,
                    R.string.fragment_survey_error_message,
                    Snackbar.LENGTH_SHORT
            )
        }
    }

    override fun showError() {
    }

    // Lets the answer text field scroll on its own until the touch is released
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only a touch on the answer text field is handled: parents may not intercept until
        // ACTION_UP releases them. Returning false lets the view process the touch itself.
        if (view.id == R.id.surveyAnswerText) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false);
            } else {
                view.parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return false
    }

    companion object {
        const val defaultValue = 0

        /**
         * Relies on stepViews[i] matching questions[i] and on the input being the first child of
         * each step's content layout; a null child is skipped.
         */
        fun finishSurveySubmission(fragment: SurveyFragment) {
            for (i in fragment.binding.surveyStepperLayout.questions.indices) {
                if (fragment.binding.surveyStepperLayout.questions[i] is ChoiceFormItem) {
                    // Choice answers are locked by making each radio button unclickable; text
                    // answers are locked by making the field unfocusable.
                    val list = fragment.binding.surveyStepperLayout
                            .stepViews[i].contentLayout.getChildAt(0) as RadioGroup?
                    list?.forEach { it.isClickable = false }
                } else if (fragment.binding.surveyStepperLayout.questions[i] is TextFormItem) {
                    val list = fragment.binding.surveyStepperLayout
                            .stepViews[i].contentLayout.getChildAt(0) as EditText?
                    list?.isFocusable = false
                }
            }
            // Keeps showItems ignoring presses after a successful send.
            fragment.isEditable = false
            UiUtils.showSnackbar(
                    fragment.binding.root,
                    fragment.requireContext()
                            .getString(R.string.fragment_survey_sent),
                    Snackbar.LENGTH_SHORT
            )
            val surveyModelId = fragment.surveyId
            // The cached survey list has this survey removed and is written back only if it was
            // cached.
            val surveysModuleModel = CacheStorage.readFile(SurveysModuleModel.qualifiedName) as SurveysModuleModel?
            surveysModuleModel?.remove(surveyModelId)
            surveysModuleModel?.let {
                CacheStorage.writeFile(it, SurveysModuleModel.qualifiedName)
            }
            // The cached dashboard model is copied with this survey filtered out of its surveys
            // list before being written back.
            val dashboardModuleModel = (CacheStorage.readFile(
                    DashboardModel.className
            ) as DashboardModel?)?.let { it.copy(surveys = it.surveys.filter { survey -> survey.id != surveyModelId }) }
            CacheStorage.writeFile(dashboardModuleModel, DashboardModel.className)
            // Any failure while getting or updating the view models is swallowed, so the fragment
            // still pops off the back stack below.
            runCatching {
                val viewModel = obtainViewModelWithoutArgs(fragment, SurveysListViewModel::class)
                viewModel.updateModel(RemoveSurveyLambda(fragment.surveyId), true)
                val dashboardViewModel = obtainViewModelWithoutArgs(fragment, DashboardViewModel::class)
                // Loading again from the cache just written makes the dashboard show the list
                // without the removed survey.
                dashboardViewModel.load()
            }
            UiUtils.popBackStackSafely(fragment)
        }
    }
}
