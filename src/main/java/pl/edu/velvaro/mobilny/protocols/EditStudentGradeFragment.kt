/*
 * Builds the screen for editing one student's grade in one report. createMainView creates a
 * GradeEditView and sets a GradeSaveHandler as its save callback. onModelLoaded then fills the
 * course header, one GradeEditSessionView per grade entry and the student card from the loaded
 * GradeEditModel. The gradesView field is the shared state between the two: it is set in
 * createMainView and read in onModelLoaded, so the view must exist before a model arrives or the
 * lateinit read throws.
 */
package pl.edu.velvaro.mobilny.protocols

import androidx.core.os.bundleOf
import app.util.getGradeStatusLabel
import app.util.parseDateTime
import util.getLangString
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.UserModel
import grade.GradeEditModel
import app.grades.GradeSaveHandler
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.poznan.ue.mobilny.R
import app.grades.ui.GradeEditSessionView
import app.grades.ui.GradeEditView
import util.formatDate

/**
 * Fragment responsible for displaying and updating student grade.
 */
class EditStudentGradeFragment : UsosFragment<GradeEditModel, GradeEditViewModel>(GradeEditViewModel::class) {
    override fun createMainView(inflater: LayoutInflater, layout: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        gradesView = GradeEditView(requireContext())
        // This one handler is later given to every session view, so saves from all sessions go
        // through the same object.
        gradesView.onGradeEditRequested = GradeSaveHandler(this)
        return gradesView
    }

    override fun onModelLoaded(model: GradeEditModel) {
            model.apply {
                val courseTitle = examrep.courseEdition?.course?.name.getLangString()
                val courseId = examrep.courseEdition?.course?.id
                // The course unit's term wins; the course edition's term is only a fallback when
                // the unit or its term is missing.
                val termId = examrep.courseUnit?.termId ?: examrep.courseEdition?.term?.id
                // Example: a report whose isGeneralReport is null or true, with description
                // "Exam", gives "<general report label>, Exam". A report with isGeneralReport
                // false uses the course unit's classtypeId instead, which the view model has
                // already swapped for a class type name. Null or blank parts are dropped, so the
                // result may be an empty string.
                val gradeTypeName = listOfNotNull(gradesView.context?.getString(R.string.fragment_grades_report_general).takeIf { examrep.isGeneralReport != false },
                        examrep.courseUnit?.classtypeId.takeIf { examrep.isGeneralReport == false },
                        examrep.description.getLangString().takeUnless { it.isNullOrBlank() })
                        .joinToString(separator = ", ")
                val informations = listOfNotNull(
                        gradesView.context.getString(R.string.fragment_grades_report) to gradeTypeName
                )

                gradesView.courseInfoView.run {
                    titleView.text = courseTitle
                    courseIdView.apply {
                        // Rows with no value are hidden with GONE, so they take no space in the
                        // header.
                        if (courseId != null) {
                            text = courseId
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }

                    termIdView.apply {
                        if (termId != null) {
                            text = termId
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }

                    setInformations(informations)
                }

                gradesView.gradeContainer.run {
                    // Old session views are removed first, so a repeated load replaces the list
                    // instead of appending a second copy.
                    removeAllViews()
                    sessions.forEach { grade ->
                        val session = grade.session
                        // A blank or missing session description falls back to a numbered title.
                        // With no session at all, the number passed in is null.
                        val sessionTitle = session?.description.getLangString().takeUnless { it.isNullOrBlank() }
                                ?: gradesView.context.getString(R.string.fragment_grades_session_no, session?.number)

                        // This bundle carries the report, this grade and the sorted grade values,
                        // and is handed to restoreState below.
                        val args = bundleOf("EXAMREP" to examrep, "GRADE" to grade, "GRADE_VALUES" to possibleGrades)
                        addView(GradeEditSessionView(gradesView.context).apply {
                            // The status and deadline rows only make sense for a real session, so
                            // they are hidden when the grade has none.
                            if (session == null) {
                                arrayOf(reportStatusInfo, editDeadlineInfo).forEach { informationView ->
                                    informationView.visibility = View.GONE
                                }
                            } else {
                                arrayOf(reportStatusInfo, editDeadlineInfo).forEach { informationView ->
                                    informationView.visibility = View.VISIBLE
                                }
                                reportStatusInfo.setInfo(context.getString(R.string.fragment_grades_status), getGradeStatusLabel(context, session.status))
                                // The deadline string is parsed and reformatted as "yyyy-MM-dd
                                // HH:mm". If any step yields null, setInfo receives null.
                                editDeadlineInfo.setInfo(
                                        context.getString(R.string.fragment_grades_deadline),
                                        session.deadline?.parseDateTime()?.time?.formatDate("yyyy-MM-dd HH:mm")
                                )
                            }

                            bindGrade(grade, possibleGrades)
                            restoreState(args)
                            setTitle(sessionTitle)
                            onGradeSaveRequested = gradesView.onGradeEditRequested
                        })
                    }
                }

                // The view's context is cast to FragmentActivity to reach its fragment manager.
                // The cast throws if the context is anything else.
                gradesView.context.let { it as FragmentActivity }.supportFragmentManager.let { fragmentManager ->
                    gradesView.studentView.bind(UserModel.Factory.create(student), fragmentManager)
                }
            }
    }

    override val titleRes = R.string.fragment_grade_edit_title
    override val navigationItemId = R.id.nav_none
    lateinit var gradesView: GradeEditView

    companion object {
        const val NO_FLAGS = 0
    }
}
