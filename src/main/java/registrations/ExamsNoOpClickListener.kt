/*
 * Click listener with an empty onClick; RegistrationsViewFunction attaches it to exams.
 */
package registrations

import android.view.View

class ExamsNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No Operation
    }
}
