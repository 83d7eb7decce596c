/*
 * Wraps the inflated rejection-reason view. bind casts the view to its LinearLayout root and finds
 * two label and value pairs: one for the reason and one for the comment. The fields are fixed at
 * construction and never looked up again.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_rejection_reason.xml: why a participant was rejected.
 */
class RejectionReasonBinding(
    val root: LinearLayout,
    val textViewRejectionSubstantiationLabel: TextView,
    val textViewRejectionSubstantiation: TextView,
    val textViewRejectionSubstantiationCommentLabel: TextView,
    val textViewRejectionSubstantiationComment: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = RejectionReasonBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewRejectionSubstantiationLabel),
            view.findViewById(R.id.textViewRejectionSubstantiation),
            view.findViewById(R.id.textViewRejectionSubstantiationCommentLabel),
            view.findViewById(R.id.textViewRejectionSubstantiationComment)
        )
    }
}
