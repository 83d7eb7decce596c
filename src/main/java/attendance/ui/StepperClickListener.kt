package attendance.ui

import android.view.View
import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout

// Shared click listener; kind selects which type of target it handles
class StepperClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as AttendanceListAdapter3).onAddFromTimetableClick()
            else -> {
                val t2 = target as SurveyStepperLayout
                // Throws if no stepper listener has been set by the time of the click.
                t2.surveyStepperListener.showItems(t2.questions)
            }
        }
    }
}
