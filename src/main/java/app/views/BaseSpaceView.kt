/*
 * Inflates the fragment_base_space layout into a plain LinearLayout, keeping no child references
 * and adding no behaviour.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import pl.poznan.ue.mobilny.R

class BaseSpaceView(context: Context) : LinearLayout(context, null, 0) {
    
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_base_space, this)
    }
}
