/*
 * Inflates or wraps the mObywatel screen, exposing its two SimpleHtmlInfoView rows, the
 * SeeMoreInfoView row and the separator beside it; each inflate overload ends in bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import pl.edu.velvaro.mobilny.mobywatel.views.SeeMoreInfoView
import pl.edu.velvaro.mobilny.mobywatel.views.SimpleHtmlInfoView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_mobywatel.xml: the mObywatel rows.
 */
class FragmentMobywatelBinding(
    val root: NestedScrollView,
    val downloadMobywatel: SimpleHtmlInfoView,
    val myMcard: SeeMoreInfoView,
    val myMcardSeparator: View,
    val openMobywatel: SimpleHtmlInfoView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMobywatelBinding {
            // The inflater gets parent with attachToRoot false, so it returns the inflated
            // NestedScrollView itself, which bind can cast; with true it would return parent
            // instead.
            val root = inflater.inflate(R.layout.fragment_mobywatel, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * No parent means no attaching and no parent-derived layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = FragmentMobywatelBinding(
            view as NestedScrollView,
            view.findViewById(R.id.downloadMobywatel),
            view.findViewById(R.id.myMcard),
            view.findViewById(R.id.myMcardSeparator),
            view.findViewById(R.id.openMobywatel)
        )
    }
}
