/*
 * Builds or wraps the mCard screen. inflate creates the layout and hands its NestedScrollView root
 * to bind, which finds five SimpleHtmlInfoView rows and the separator beside the revoke row. The
 * view property returns root, so callers get the scrolling root under a second name.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import pl.edu.velvaro.mobilny.mobywatel.views.SimpleHtmlInfoView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_mcard.xml: the mCard status rows.
 */
class ResourceHolder(
    val root: NestedScrollView,
    val openMCitizen: SimpleHtmlInfoView,
    val qrCode: SimpleHtmlInfoView,
    val revokeCard: SimpleHtmlInfoView,
    val revokeCardSeparator: View,
    val statusInfo: SimpleHtmlInfoView,
    val verificationCode: SimpleHtmlInfoView
) {
    // The copy actions anchor their snackbar on the whole screen
    val view: View
        get() = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ResourceHolder {
            // attachToRoot is false, so inflate returns this layout's root, which the cast in bind
            // requires.
            val root = inflater.inflate(R.layout.fragment_mcard, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * Any id missing from the inflated tree makes this constructor call throw.
         */
        @JvmStatic
        fun bind(view: View) = ResourceHolder(
            view as NestedScrollView,
            view.findViewById(R.id.openMCitizen),
            view.findViewById(R.id.qrCode),
            view.findViewById(R.id.revokeCard),
            view.findViewById(R.id.revokeCardSeparator),
            view.findViewById(R.id.statusInfo),
            view.findViewById(R.id.verificationCode)
        )
    }
}
