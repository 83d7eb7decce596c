/*
 * Shows a titled vertical list of a person's course tests, one ProtocolListItemView row per test,
 * inside a shared container layout. The init block inflates that layout and sets the title, and
 * bindExamineeTestsList then fills the rows.
 */
package pl.edu.velvaro.mobilny.userdisplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.grades.ui.ProtocolListItemView
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import util.getLangString
import pl.poznan.ue.mobilny.R

class ExamineeTestsList(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs, 0) {
    val layoutContainer: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_item_container, this)
        val textViewTitle = findViewById<TextView>(R.id.textViewTitle)
        layoutContainer = findViewById(R.id.layoutContainer)
        textViewTitle.text = resources.getString(R.string.fragment_user_student_tests)
    }

    /**
     * One row per test of the person: its name, course and term; the list is hidden when there is
     * none.
     */
    fun bindExamineeTestsList(tests: List<CourseTest>, userId: String, fragmentManager: FragmentManager) {
        // Clearing first lets the method run again with new data without old rows piling up.
        layoutContainer.removeAllViews()
        for (test in tests) {
            layoutContainer.addView(ProtocolListItemView(context).apply {
                textViewTopText.text = getLangString(test.root?.name)
                // The course name falls back from the edition's own name to its course's name. The
                // term falls back from termId to the term object's id.
                textViewMiddleText.text = getLangString(test.courseEdition?.courseName ?: test.courseEdition?.course?.name)
                textViewBottomText.text = test.courseEdition?.termId ?: test.courseEdition?.term?.id
            })
        }
        visibility = if (tests.isEmpty()) GONE else VISIBLE
    }

}
