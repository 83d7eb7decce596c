/*
 * Inflates a card row for editing one student's grade and keeps references to its header and
 * detail views. The caller sets currentState and onGradeUpdated. Tapping save runs collectState,
 * which copies the selected grade and both comments into currentState, then passes that same
 * object to onGradeUpdated. setSaving greys out and disables the button while a save is under way,
 * and extended shows or hides the detail part. Touches on any view other than a text input or
 * CommentView hide the keyboard.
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
import app.welranor.TestStudentGrade
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.protocols.views.SelectGradeView
import pl.poznan.ue.mobilny.R

internal class EmployeeGradeEditView(context: Context) : RelativeLayout(context, null, 0) {
    val cardContainer: CardView
    val gradeContainer: LinearLayout
    val extendedContainer: LinearLayout

    val automaticGradeContainer: LinearLayout
    val expandButton: ImageView
    val studentName: TextView
    val summaryPoints: TextView

    val automaticGrade: TextView
    val currentGradeInfo: InfoLineView
    val gradeSelect: SelectGradeView
    val comment: CommentView
    val privateComment: CommentView
    val saveButton: Button
    /**
     * Defaults to a handler that does nothing, so taps on save before a handler is assigned are
     * dropped without error.
     */
    var onGradeUpdated: (TestStudentGrade) -> Unit = NoOpGradeUpdateHandler
    /**
     * Must be assigned before save is tapped or collectState is called, because reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var currentState: TestStudentGrade

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_employee_tests_edit_grades, this)

        cardContainer = findViewById(R.id.cardContainer)
        gradeContainer = findViewById(R.id.gradeContainer)
        extendedContainer = findViewById(R.id.extendedContainer)

        // Detail views are looked up inside extendedContainer and header views inside
        // gradeContainer, so each search covers only that subtree.
        automaticGradeContainer = extendedContainer.findViewById(R.id.automaticGradeContainer)
        expandButton = gradeContainer.findViewById(R.id.btnShowMoreInfo)
        studentName = gradeContainer.findViewById(R.id.studentName)
        summaryPoints = gradeContainer.findViewById(R.id.summaryPoints)
        automaticGrade = extendedContainer.findViewById(R.id.automaticGrade)
        currentGradeInfo = extendedContainer.findViewById(R.id.currentGradeInfo)
        gradeSelect = extendedContainer.findViewById(R.id.gradeSelect)
        comment = extendedContainer.findViewById(R.id.comment)
        privateComment = extendedContainer.findViewById(R.id.privateComment)
        saveButton = extendedContainer.findViewById(R.id.saveGrade)

        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        saveButton.setOnClickListener(::onSaveClicked)
        // Runs after inflation and all lookups, so the walk reaches every inflated child view.
        setupHideKeyboard(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupHideKeyboard(view: View) {
        // Text inputs and CommentView get no listener, so tapping them to type does not hide the
        // keyboard again. If CommentView is a group, the recursion below still visits its
        // children.
        if (view !is EditText && view !is CommentView) {
            view.setOnTouchListener(KeyboardHideTouchListener())
        }

        if(view is ViewGroup) {
            for(i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupHideKeyboard(innerView)
            }
        }
    }

    fun setSaving(isSaving: Boolean) {
        // Disabling stops repeated taps from sending the grade again while a save runs. The
        // primary drawable is set back on the else branch because setBackgroundColor replaced the
        // background.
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
        val newState = collectState()
        onGradeUpdated(newState)
    }

    fun collectState(): TestStudentGrade {
        // Writes into currentState in place and returns that same instance, so the caller's object
        // already holds the edits.
        currentState.newGrade = gradeSelect.selection
        currentState.newComment = comment.text
        currentState.newPrivateComment = privateComment.text
        return currentState
    }

    /**
     * Shows or hides the details at once, without animation, as when the row is bound.
     */
    fun extended(isExtended: Boolean) {
        extendedContainer.visibility = if (isExtended) View.VISIBLE else View.GONE
        // Turning the arrow 180 degrees points it the other way while the details are open, and 0
        // puts it back.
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
}
