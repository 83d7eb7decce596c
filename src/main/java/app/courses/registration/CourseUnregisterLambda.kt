/*
 * Suspending helper that withdraws one course registration through the API. It uses the round id
 * from the fragment's arguments plus the course id and term id. On success it clears the cart view
 * model's data and cache and shows a success snackbar. On failure it shows a failure snackbar.
 * Either way, the fragment reloads.
 */
package app.courses.registration

import app.base.obtainViewModelWithoutArgs
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.courses.CartViewModel
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesUnregister
import pl.poznan.ue.mobilny.R

suspend fun unregisterCourse(fragment: CoursesFragment,courseRegistration: CourseRegistrationDetails) {
    // Any Exception, including a missing argument or a null id hitting a cast or assertion, ends
    // in the failure snackbar.
    try {
        registrationCoursesUnregister(
            fragment.arguments?.get("COURSES_FRAGMENT_REGISTRATION_ROUND_ID") as String,
            courseRegistration.course?.id!!,
            courseRegistration.termId!!
        )
        obtainViewModelWithoutArgs(fragment, CartViewModel::class).apply {
            // postValue is used because it can be called from any thread, which suits a suspend
            // function.
            modelLiveData.postValue(null)
            invalidateCache()
        }
        UiUtils.showSnackbar(
            fragment.coursesBinding.root,
            fragment.getString(R.string.register_for_courses_unregister_successful),
            0
        )
    } catch (e: Exception) {
        UiUtils.showSnackbar(
            fragment.coursesBinding.root,
            fragment.getString(R.string.register_for_courses_unregister_unsuccessful),
            0
        )
    } finally {
        // Runs after both outcomes, so the list always reflects the server state.
        fragment.reload()
    }
}
