/*
 * Inflates a card row for entering one student's points and a comment, with the same header,
 * detail layout and keyboard handling as the grade row. The caller sets currentState, and save
 * taps are handed to a TaskActionClickListener built with this view. collectState copies the typed
 * points, with commas turned into dots, and the comment into currentState without returning
 * anything. clearInputFocus drops focus before doing the same. setSaving and extended change the
 * button and the detail part as in the grade row.
 */
package app.tests.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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
import app.common.TaskActionClickListener
import app.welranor.TestStudentPoints
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.poznan.ue.mobilny.R

internal class EmployeePointsEditView(context: Context) : RelativeLayout(context, null, 0) {
    val cardContainer: CardView
    val gradeContainer: LinearLayout
    val extendedContainer: LinearLayout

    val expandButton: ImageView
    val studentName: TextView
    val summaryPoints: TextView

    val automaticPointsContainer: LinearLayout
    val currentGradeInfo: InfoLineView
    val taskPoints: CommentView
    val comment: CommentView
    val automaticPoints: TextView
    val saveButton: Button

    /**
     * Defaults to a handler that does nothing until the caller assigns one.
     */
    var onPointsUpdated: (TestStudentPoints) -> Unit = NoOpPointsUpdateHandler
    /**
     * Must be assigned before clearInputFocus or collectState runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentState: TestStudentPoints

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_employee_tests_edit_points, this)

        cardContainer = findViewById(R.id.cardContainer)
        gradeContainer = findViewById(R.id.gradeContainer)
        extendedContainer = findViewById(R.id.extendedContainer)

        expandButton = gradeContainer.findViewById(R.id.btnShowMoreInfo)
        studentName = gradeContainer.findViewById(R.id.studentName)
        summaryPoints = gradeContainer.findViewById(R.id.summaryPoints)

        // Detail views are looked up only within extendedContainer, and header views only within
        // gradeContainer.
        automaticPointsContainer = extendedContainer.findViewById(R.id.automaticPointsContainer)
        currentGradeInfo = extendedContainer.findViewById(R.id.currentGradeInfo)
        taskPoints = extendedContainer.findViewById(R.id.taskPoints)
        comment = extendedContainer.findViewById(R.id.comment)
        automaticPoints = extendedContainer.findViewById(R.id.automaticPoints)
        saveButton = extendedContainer.findViewById(R.id.saveGrade)

        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        saveButton.setOnClickListener(TaskActionClickListener(this, 3))
        setupHideKeyboard(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupHideKeyboard(view: View) {
        // Inputs are skipped so that touching them to type does not hide the keyboard. Children of
        // any group are still walked below.
        if (view !is EditText && view !is CommentView)
            view.setOnTouchListener(KeyboardDismissTouchListener())

        if(view is ViewGroup) {
            for(i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupHideKeyboard(innerView)
            }
        }
    }

    /**
     * Shows or hides the details at once, without animation, as when the row is bound.
     */
    fun extended(isExtended: Boolean) {
        extendedContainer.visibility = if (isExtended) View.VISIBLE else View.GONE
        expandButton.rotation = if (isExtended) 180f else 0f
        expandButton.contentDescription = context.getString(
            if (isExtended) R.string.accessibility_hide else R.string.accessibility_expand
        )
    }

    companion object {
        const val defaultValue = 0

        fun setExpandable(view: View) {
        }
    }

    fun setSaving(isSaving: Boolean) {
        // Disabled while saving so the button cannot be pressed again. The drawable is restored on
        // the else branch because setBackgroundColor replaced it.
        saveButton.isEnabled = !isSaving
        if(isSaving) {
            saveButton.setBackgroundColor(Color.GRAY)
            saveButton.setTextColor(Color.BLACK)
        } else {
            saveButton.background = ContextCompat.getDrawable(context, R.drawable.button_primary_background)
            saveButton.setTextColor(Color.WHITE)
        }
    }

    private fun onSaveClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        collectState()
        onPointsUpdated(currentState)
    }

    /**
     * Drops the focus from the inputs and takes in what was typed, before the points are checked.
     */
    fun clearInputFocus() {
        // findFocus returns null when no view in this row holds focus. In that case nothing is
        // cleared and only the state is collected.
        findFocus()?.clearFocus()
        collectState()
    }

    /**
     * Returns nothing, so callers read the result from currentState. Every comma is replaced:
     * "3,5" is stored as "3.5" and "1,2,5" as "1.2.5". The text is not checked to be a number
     * here.
     */
    fun collectState() {
        // Accept a comma as the decimal separator
        currentState.newPoints = taskPoints.text.replace(',', '.')
        currentState.newComment = comment.text
    }
}
