/*
 * Click listener whose onClick ignores the view and does nothing.
 */
package registrations

import android.view.View

class ColloquiumsClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No Operation
    }
}
