/*
 * Pairs a participant with a title string chosen once, at construction: the male form when
 * isMale() returns true, otherwise the female form.
 */
package app.groups2

import android.content.Context
import app.config.UserModel
import pl.poznan.ue.mobilny.R

class ParticipantItem(
    val user: UserModel,
    context: Context,
) {
    val userTitle = if (user.isMale()) {
        context.resources.getString(R.string.fragment_student_male)
    } else {
        context.resources.getString(R.string.fragment_student_female)
    }
}
