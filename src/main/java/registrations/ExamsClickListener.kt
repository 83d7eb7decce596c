/*
 * Click listener that does nothing; CartViewFunction puts it on the exams item.
 */
package registrations

import android.view.View

class ExamsClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No Operation
    }
}
