/*
 * Builds or wraps the form for receiving an administrative document. inflate creates the layout
 * and passes its root to bind, which casts it to LinearLayout and finds the disclaimer, the two
 * buttons, the code field and the e-mail labels. Each field holds the view found at construction,
 * and none is looked up again.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of receive_document.xml: the code form for receiving an administrative document.
 */
class ReceiveDocumentBinding(
    val root: LinearLayout,
    val administrativeDocumentDisclaimer: TextView,
    val btnAdministrativeDocumentResetAccessCode: Button,
    val btnAdministrativeDocumentSignAndReceive: Button,
    val txtAdministrativeDocumentCode: TextInputLayout,
    val txtReceiveAdministrativeDocumentEmail: TextView,
    val txtReceiveAdministrativeDocumentEmailDate: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReceiveDocumentBinding {
            // attachToRoot stays false, so the returned view is the form's own root, which bind
            // needs for its cast. Attaching, if asked, is done by hand on the next line.
            val root = inflater.inflate(R.layout.receive_document, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * txtAdministrativeDocumentCode is bound as the TextInputLayout wrapper, not the text
         * field inside it.
         */
        @JvmStatic
        fun bind(view: View) = ReceiveDocumentBinding(
            view as LinearLayout,
            view.findViewById(R.id.administrativeDocumentDisclaimer),
            view.findViewById(R.id.btnAdministrativeDocumentResetAccessCode),
            view.findViewById(R.id.btnAdministrativeDocumentSignAndReceive),
            view.findViewById(R.id.txtAdministrativeDocumentCode),
            view.findViewById(R.id.txtReceiveAdministrativeDocumentEmail),
            view.findViewById(R.id.txtReceiveAdministrativeDocumentEmailDate)
        )
    }
}
