/*
 * Click listener whose onClick performs no action at all.
 */
package seldarel

import android.view.View

class NoOpThirdClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No Operation
    }
}
