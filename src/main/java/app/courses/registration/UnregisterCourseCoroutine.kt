/*
 * Unregisters the course held in the bundle from its active round and term through the API. It
 * shows a success or failure snackbar, then reloads the cart fragment. If the bundle has no
 * registration item, it returns at once with no snackbar and no reload.
 */
package app.courses.registration

import android.os.Bundle
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.courses.CartFragment
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesUnregister
import pl.poznan.ue.mobilny.R

suspend fun unregisterCourse(args: Bundle, fragment: CartFragment) {
    val regDetails = args.get("CART_ITEM_COURSE_REGISTRATION") as CourseRegistrationDetails?
        ?: return

    try {
        // A null round, course or term id throws at the !!, so it lands in the catch and is
        // reported as a failure.
        registrationCoursesUnregister(
            regDetails.activeRoundId!!,
            regDetails.course?.id!!,
            regDetails.term?.id!!
        )
        UiUtils.showSnackbar(
            fragment.requireView(),
            fragment.getString(R.string.register_for_courses_unregister_successful),
            0
        )
    } catch (e: Exception) {
        UiUtils.showSnackbar(
            fragment.requireView(),
            fragment.getString(R.string.register_for_courses_unregister_unsuccessful),
            0
        )
    } finally {
        // Runs after both success and failure, so the cart always reflects the server state after
        // an attempt.
        fragment.reload()
    }
}
