/*
 * Shows a titled list of a person's exam protocols, one clickable ProtocolListItemView row per
 * protocol, in the same container layout as the tests list. The init block inflates the layout and
 * sets the title, and bindProtocolList clears and refills the rows.
 */
package pl.edu.velvaro.mobilny.userdisplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.grades.ui.ProtocolListItemView
import app.listing2.ExamReportClickListener
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import util.getLangString
import pl.poznan.ue.mobilny.R

class ProtocolList(context: Context, attrs: AttributeSet)
    : LinearLayout(context, attrs, 0) {
    val layoutContainer: LinearLayout

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.fragment_employee_item_container, this)
        val textViewTitle = findViewById<TextView>(R.id.textViewTitle)
        layoutContainer = findViewById(R.id.layoutContainer) as LinearLayout
        textViewTitle.text = resources.getString(R.string.fragment_user_student_protocols)
    }

    /**
     * One row per protocol of the person: its description, course and term; a tap opens the person's grades in it.
     */
    fun bindProtocolList(exams: List<ExamReport>, userId: String, fragmentManager: FragmentManager) {
        // Rebinding replaces all earlier rows.
        layoutContainer.removeAllViews()
        for (exam in exams) {
            layoutContainer.addView(ProtocolListItemView(context).apply {
                textViewTopText.text = getLangString(exam.description)
                textViewMiddleText.text = getLangString(exam.courseEdition?.courseName ?: exam.course?.name)
                // Here the protocol's own termId wins over the edition's, while the course name
                // prefers the edition.
                textViewBottomText.text = exam.termId ?: exam.courseEdition?.termId
                setOnClickListener(ExamReportClickListener(exam, userId, fragmentManager))
            })
        }
        // Unlike the tests list, this list stays visible even when exams is empty, showing only
        // the title.
        visibility = VISIBLE
    }
}
