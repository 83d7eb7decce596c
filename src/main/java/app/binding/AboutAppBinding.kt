/*
 * Wraps an already inflated about-dialog view in typed fields; there is no inflate, so the caller
 * creates the view and passes it to bind.
 */
package app.binding

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of about_app_dialog.xml: the version, the info button and the licences and OK buttons.
 */
class AboutAppBinding(
    val root: LinearLayout,
    val tvAppVersion: TextView,
    val infoButton: ImageButton,
    val buttonLicenses: Button,
    val buttonOk: Button
) {
    companion object {
        /**
         * Throws unless the root is a LinearLayout holding all four ids, as every field is
         * non-null.
         */
        @JvmStatic
        fun bind(view: View) = AboutAppBinding(
            view as LinearLayout,
            view.findViewById(R.id.tvAppVersion),
            view.findViewById(R.id.infoButton),
            view.findViewById(R.id.buttonLicenses),
            view.findViewById(R.id.buttonOk)
        )
    }
}
