/*
 * Builds an expandable card for one exam session of a student's grade. A header row shows the
 * title, a grade badge and an expand arrow, and a hidden panel holds info lines, comments, grade
 * and date pickers and a save button. bindGrade fills all of it from a StudentGrade and the
 * allowed grade values. It decides whether editing is enabled and wires the save button to build a
 * GradeSessionEditModel for onGradeSaveRequested. saveState copies the entered comments, grade and
 * date into stateBundle after each save tap and expand toggle, and restoreState pushes a bundle
 * back into the controls, so it belongs after bindGrade.
 */
package app.grades.ui

import app.util.parseDateTime
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import grade.GradeSessionEditModel

import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.examrep.WhyCannotEditGrade
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.protocols.views.SelectAcquisitionDateView
import pl.edu.velvaro.mobilny.protocols.views.SelectGradeView
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R

import util.formatDate

class GradeEditSessionView(
    context: Context,
) : RelativeLayout(context, null, 0) {
    val cardContainer: CardView
    private val gradeContainer: LinearLayout
    val extendedContainer: LinearLayout
    val expandButton: ImageView
    val sessionTitle: TextView
    private val gradeText: TextView

    private val currentGradeInfo: InfoLineView
    private val whyNotEditableInfo: InfoLineView
    val reportStatusInfo: InfoLineView
    val editDeadlineInfo: InfoLineView
    val publicComment: CommentView
    val privateComment: CommentView

    private val saveButton: Button

    val gradeSelect: SelectGradeView
    val acquisitionDateSelect: SelectAcquisitionDateView

    /**
     * Last grade given to bindGrade; null until the first bind.
     */
    var currentGrade: StudentGrade? = null
    private var possibleGrades: List<GradeValue>? = null
    /**
     * saveState writes into this bundle, and restoreState replaces it with the bundle it receives,
     * so later saves land in that restored bundle.
     */
    var stateBundle: Bundle = Bundle()

    /**
     * Receives the edit model when save is tapped; the default ignores it, so the owner must
     * assign a real handler for saves to reach anything.
     */
    var onGradeSaveRequested: (GradeSessionEditModel) -> Unit = DefaultGradeSaveHandler

    companion object GradeEditSessionViewConsts {
        const val INITIAL_STATE: Int = View.VISIBLE
    }

    /**
     * Inflates the layout into this view, then finds header controls inside gradeContainer and
     * panel controls inside extendedContainer, so those IDs must sit under those parents.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.fragment_grade_edit_session, this)

        cardContainer = findViewById(R.id.cardContainer)
        gradeContainer = findViewById(R.id.gradeContainer)
        extendedContainer = findViewById(R.id.extendedContainer)
        expandButton =
            gradeContainer.findViewById(R.id.btnShowMoreInfo)
        sessionTitle =
            gradeContainer.findViewById(R.id.sessionTitle)
        gradeText =
            gradeContainer.findViewById(R.id.textViewGrade)

        currentGradeInfo = extendedContainer.findViewById(R.id.currentGradeInfo)
        whyNotEditableInfo = extendedContainer.findViewById(R.id.whyNotEditable)
        reportStatusInfo = extendedContainer.findViewById(R.id.reportStatus)
        editDeadlineInfo = extendedContainer.findViewById(R.id.editDeadline)
        publicComment = extendedContainer.findViewById(R.id.publicComment)
        privateComment = extendedContainer.findViewById(R.id.privateComment)

        saveButton =
            extendedContainer.findViewById(R.id.saveGrade)

        gradeSelect =
            extendedContainer.findViewById(R.id.gradeSelect)
        acquisitionDateSelect =
            extendedContainer.findViewById(R.id.acquisitionDateSelect)

        expandButton.contentDescription = context.getString(R.string.accessibility_expand)

        // Runs after every lookup so the recursive walk from this view reaches all inflated
        // children.
        setupHideKeyboard(this)
    }

    /**
     * The header toggles the panel when editing is enabled or any optional panel child is visible.
     * Otherwise it gets a no-op click and the arrow becomes INVISIBLE, which keeps its layout
     * space.
     */
    private fun setExpandable(expandable: Boolean) {
        val expandButton = this.expandButton
        val container = this.gradeContainer
        if (expandable || listOf(
                currentGradeInfo,
                whyNotEditableInfo,
                publicComment,
                privateComment,
                reportStatusInfo,
                editDeadlineInfo,
                acquisitionDateSelect
            ).any { it.visibility == View.VISIBLE }
        ) {
            container.setOnClickListener(::toggleVisibility)
            expandButton.visibility = View.VISIBLE
        } else {
            // An empty listener replaces toggleVisibility, so a card that was expandable in an
            // earlier bind stops toggling.
            container.setOnClickListener {}
            expandButton.visibility = View.INVISIBLE
        }
    }

    /**
     * A hack to hide keyboard when EditText and CommentView are not focused.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupHideKeyboard(view: View) {
        // Text inputs and comment views keep their own touch handling; every other view, groups
        // included, gets its own KeyboardHideTouchListener.
        if (view !is EditText && view !is CommentView) {
            view.setOnTouchListener(KeyboardHideTouchListener())
        }

        // Recursion depends only on being a ViewGroup, so children of an excluded view are still
        // visited if it is one.
        if (view is ViewGroup) {
            (0 until view.childCount).forEach {
                val innerView = view.getChildAt(it)
                setupHideKeyboard(innerView)
            }
        }
    }

    /**
     * true disables the button with grey background and black text; false re-enables it with the
     * primary drawable and white text. The busy state lasts until false is passed again, which the
     * next bindGrade does.
     */
    fun updateSaveButton(isBusy: Boolean) {
        val state = !isBusy
        saveButton.apply {
            isEnabled = state
            if (state) {
                background = resources.getDrawable(
                    R.drawable.button_primary_background,
                    context.theme
                )
                setTextColor(Color.WHITE)
            } else {
                setBackgroundColor(Color.GRAY)
                setTextColor(Color.BLACK)
            }
        }
    }

    /**
     * Stores the current comment texts, grade selection and date under the same keys restoreState
     * reads.
     */
    fun saveState() {
        stateBundle.apply {
            putString("STATE_PUBLIC_COMMENT", publicComment.text)
            putString("STATE_PRIVATE_COMMENT", privateComment.text)
            putString("STATE_NEW_GRADE", this@GradeEditSessionView.gradeSelect.selection)
            putString("STATE_ACQUISITION_DATE", this@GradeEditSessionView.acquisitionDateSelect.date)
        }
    }

    /**
     * Adopts the bundle as stateBundle and opens the panel only when STATE_EXPANDED is true, so a
     * missing key means collapsed. It then pushes the stored comments, grade and date into the
     * controls, passing null for any key the bundle lacks.
     */
    fun restoreState(savedInstanceState: Bundle) {
        stateBundle = savedInstanceState
        val open = savedInstanceState.getBoolean("STATE_EXPANDED", false)
        if (open) {
            if (extendedContainer.visibility == GONE) {
                extendedContainer.visibility = VISIBLE
            }
        } else if (!open) {
            if (extendedContainer.visibility != GONE) {
                extendedContainer.visibility = GONE
            }
        }

        val publicComment = savedInstanceState.getString("STATE_PUBLIC_COMMENT")
        this.publicComment.setContentText(publicComment)
        val privateComment = savedInstanceState.getString("STATE_PRIVATE_COMMENT")
        this.privateComment.setContentText(privateComment)
        val selectedGrade = savedInstanceState.getString("STATE_NEW_GRADE")
        this.gradeSelect.selectOption(selectedGrade)
        val acquisitionDate = savedInstanceState.getString("STATE_ACQUISITION_DATE")
        this.acquisitionDateSelect.date = acquisitionDate
    }

    /**
     * Fills the card from one grade: badge, lecturer line, not-editable reason, comment titles and
     * contents, and visibility of the save button and pickers. It then clears the busy state and
     * recomputes expandability. Each call rebinds the save listener to this grade.
     */
    fun bindGrade(
        grade: StudentGrade,
        possibleGrades: List<GradeValue>,
    ) {
        val session: Session? = grade.session
        currentGrade = grade
        this.possibleGrades = possibleGrades
        val editable = grade.isEditable ?: true
        // Null isEditable counts as editable and a null session as open. Example: isEditable null
        // with no session gives enabled; isEditable true with session.isOpen false gives disabled.
        val isEnabled = editable && (session?.isOpen ?: true)
        val gradeValue = grade.gradeValue
        // An em dash is shown when there is no grade symbol.
        val gradeSymbol = gradeValue?.symbol ?: "\u2014"
        // Taken from the allowed value with the same symbol; null when none matches, which falls
        // to the plain circle below.
        val isPassing =
            possibleGrades.firstOrNull { it.symbol == gradeValue?.symbol }?.passes
        gradeText.text = gradeSymbol
        if (gradeValue?.symbol == null) {
            gradeText.contentDescription = context.getString(
                R.string.fragment_grades_no_grade_access
            )
        } else {
            gradeText.contentDescription = context.getString(
                R.string.fragment_grades_grade_access, gradeSymbol
            )
        }
        // No grade value gives the not-yet-passed circle and a matched failing value the fail
        // rectangle. Anything else, passing or unmatched, gets the plain circle.
        val styleId = when {
            gradeValue == null -> R.drawable.fragment_grades_grade_circle_not_yet_passed
            isPassing == false -> R.drawable.fragment_grades_grade_rectangle_fail
            else -> R.drawable.fragment_grades_grade_circle
        }
        gradeText.background = ContextCompat.getDrawable(context, styleId)

        val grader: User? = grade.grader
        // A name appears only when both first and last names are present; a grader missing either
        // part is left out of the lecturer line.
        val graderName = grader?.let { grader ->
            if (grader.firstName == null || grader.lastName == null) {
                null
            } else {
                "${grader.firstName} ${grader.lastName}"
            }
        }

        // Unlike isEnabled, a null session counts as closed here, so the reason line is set only
        // for a session known to be open.
        val isSessionOpen = grade.session?.isOpen == true
        if (isSessionOpen) {
            whyNotEditableInfo.setInfo(
                context.getString(R.string.fragment_grades_why_not_editable),
                when (grade.whyCannotEditGrade) {
                    // No reason gives null text for the info line.
                    null -> null
                    WhyCannotEditGrade.RESIGNATION -> {
                        context.getString(R.string.fragment_grades_not_editable_resignation)
                    }

                    WhyCannotEditGrade.INACTIVE_LINKS -> {
                        context.getString(R.string.fragment_grades_not_editable_inactive_links)
                    }

                    WhyCannotEditGrade.INACTIVE_LINK -> {
                        context.getString(R.string.fragment_grades_not_editable_inactive_links_only)
                    }

                    WhyCannotEditGrade.INACTIVE_LINKS_ONLY -> {
                        context.getString(R.string.fragment_grades_not_editable_inactive_links_only)
                    }

                    WhyCannotEditGrade.INACTIVE_STUDENT -> {
                        context.getString(R.string.fragment_grades_not_editable_inactive_student)
                    }

                    WhyCannotEditGrade.MISSING_WRITE_ACCESS -> {
                        context.getString(R.string.fragment_grades_not_editable_missing_write_access)
                    }
                }
            )
        } else {
            whyNotEditableInfo.visibility = GONE
        }

        // Reformats the last-update timestamp as yyyy-MM-dd HH:mm; a null at any step of the chain
        // drops the date.
        val dateOrNull = grade.lastUpdated
            ?.parseDateTime()
            ?.time
            ?.let { formatDate(it, "yyyy-MM-dd HH:mm") }
        currentGradeInfo.apply {
            // Name and date go on separate lines. With one of them, the text is just that value
            // with no newline; with neither, the blank result becomes null.
            val lecturer = listOfNotNull(graderName, dateOrNull)
                .joinToString("\n")
                .ifBlank { null }
            setInfo(context.getString(R.string.fragment_grades_lecturer), lecturer)
        }

        // Enabled cards get the edit variants of the comment titles.
        if (isEnabled) {
            publicComment.setTitle(
                context.getString(R.string.fragment_grades_public_comment_edit),
                null
            )
            privateComment.setTitle(
                context.getString(R.string.fragment_grades_private_comment_edit),
                null
            )
        } else {
            publicComment.setTitle(
                context.getString(R.string.fragment_grades_public_comment),
                null
            )
            privateComment.setTitle(
                context.getString(R.string.fragment_grades_private_comment),
                null
            )
        }
        publicComment.setContent(grade.comment, isEnabled)
        privateComment.setContent(grade.privateComment, isEnabled)

        val isVisible = isEnabled
        // The save button and grade picker are shown only when editing is enabled.
        saveButton.apply {
            visibility = if (isVisible) VISIBLE else GONE
            setOnClickListener {
                // The button goes busy before the callback runs and stays disabled until
                // updateSaveButton(false) is called.
                updateSaveButton(true)
                onGradeSaveRequested.invoke(
                    GradeSessionEditModel(
                        session = grade.session,
                        studentId = grade.user?.id ?: "",
                        examrepId = grade.session?.examrepId ?: "",
                        sessionNumber = grade.session?.number?.toString() ?: "",
                        newGrade = gradeSelect.selection,
                        comment = publicComment.text,
                        privateComment = privateComment.text,
                        acquisitionDate = acquisitionDateSelect.date
                    )
                )
                // Runs after the callback, so the bundle records the values that were sent.
                saveState()
            }
        }
        gradeSelect.apply {
            visibility = if (isVisible) VISIBLE else GONE
            // Values without a symbol are dropped from the options; the current grade's symbol is
            // passed alongside them.
            val possibleGradeSymbols = possibleGrades.mapNotNull { it.symbol }
            setOptions(grade.gradeValue?.symbol, possibleGradeSymbols)
        }
        acquisitionDateSelect.apply {
            // Keeps the first ten characters, so a non-null acquisitionDate must have at least ten
            // or substring throws.
            date = grade.acquisitionDate?.substring(0, 10)
            isEditable = isVisible
            // && binds tighter than ||: the picker hides when the feature is off, or when there is
            // no date and editing is disabled. Example: null date, enabled, feature on gives
            // VISIBLE.
            visibility = if (date == null && !isVisible || !FeaturesChecker.isEnabled(
                    Feature.ModuleElement.Protocols.AcquisitionDate
                )
            ) GONE else VISIBLE
        }

        // Clears any busy state left by a save on a previous bind.
        updateSaveButton(false)

        // Runs last so it checks the panel visibilities set above.
        setExpandable(isEnabled)
    }

    fun setTitle(title: String) {
        sessionTitle.text = title
    }

    fun setAcquisitionDateChangeHandler(handler: (String?, (String?) -> Unit) -> Unit) {
        acquisitionDateSelect.setOnDateChangeHandler(handler)
    }

    /**
     * Flips the panel between VISIBLE and GONE and labels the header with what the next tap does:
     * collapse when open, expand when closed. The view argument is unused and only matches the
     * click listener signature.
     */
    private fun toggleVisibility(view: View) {
        val currentVisibility = extendedContainer.visibility
        val newVisibility = if (currentVisibility == VISIBLE) {
            GONE
        } else {
            VISIBLE
        }
        extendedContainer.visibility = newVisibility
        gradeContainer.contentDescription = when (newVisibility) {
            VISIBLE -> context.getString(
                R.string.fragment_grade_edit_group_collapse_accessibility
            )
            GONE -> context.getString(
                R.string.fragment_grade_edit_group_expand_accessibility
            )
            else -> ""
        }
        // Records the current inputs whenever the panel is toggled.
        saveState()
    }
}
