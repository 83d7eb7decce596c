/*
 * Builds the scrollable grade-editing screen by inflating its layout into this NestedScrollView.
 * It exposes the student header, the course info and the container that holds session cards.
 * onGradeEditRequested starts as a handler that does nothing, so callers assign their own.
 */
package app.grades.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import grade.GradeSessionEditModel

import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView
import pl.poznan.ue.mobilny.R

class GradeEditView(context: Context) : NestedScrollView(context, null, 0) {
    val gradeContainer: LinearLayout
    val studentView: UserInfoView
    val courseInfoView: TestNodeInfoView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.fragment_grade_edit, this)

        gradeContainer = findViewById(R.id.gradeContainer)
        studentView = findViewById(R.id.studentView)
        courseInfoView = findViewById(R.id.courseInfo)
    }

    var onGradeEditRequested: (GradeSessionEditModel) -> Unit = DefaultGradeEditHandler
}
