/*
 * Click listener that takes each click and performs no action.
 */
package registrations

import android.view.View

class ColloquiumsNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No Operation
    }
}
