/*
 * Decides what tapping a course does, based on the course's PIN flag and the programme id stored
 * in CacheStorage. A PIN-required course with no stored selection sends the course and the full
 * programme list to selectProgrammeHandler. Every other case sends the course and a programme, or
 * null, to onSignOnClickHandler.
 */
package app.courses.registration

import android.view.View
import androidx.core.os.bundleOf
import app.base.CacheStorage
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

class ProgrammeSelectionListener(private val programmes: List<StudentProgramme>?, private val courseRegistration: CourseRegistrationDetails, private val callbacks: CourseRegistrationView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val selectedProgrammeId = CacheStorage.readByKey(CacheStorage.CacheKey.SELECTED_PROGRAMME_ID) as String?
        if (courseRegistration.isPinRequired == true) {
            // A stored "0" counts as no selection, the same as a missing entry.
            if (selectedProgrammeId == null || selectedProgrammeId == "0") {
                callbacks.selectProgrammeHandler.invoke(bundleOf(
                    "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to courseRegistration,
                    "COURSES_ITEM_VIEW_USER_PROGRAMMES" to programmes
                ))
            } else {
                // find yields null when the stored id matches no programme or when the list is
                // null, so the handler can still receive a null programme.
                callbacks.onSignOnClickHandler.invoke(bundleOf(
                    "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to courseRegistration,
                    "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to programmes?.find { it.id == selectedProgrammeId }
                ))
            }
        } else {
            // Courses without a PIN never carry a programme.
            callbacks.onSignOnClickHandler.invoke(bundleOf(
                "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to courseRegistration,
                "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to null
            ))
        }
    }
}
