/*
 * Holds typed references to a phone number row's description and number texts, resolved once by
 * bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_common_phone_number.xml: a phone number with its description.
 */
class FragmentCommonPhoneNumberBinding(
    val root: LinearLayout,
    val textViewPhoneDescription: TextView,
    val textViewPhoneNumber: TextView
) {
    companion object {
        /**
         * Inflates detached so the row's own root is returned, then adds it to the parent only
         * when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCommonPhoneNumberBinding {
            val root = inflater.inflate(R.layout.fragment_common_phone_number, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The description comes before the number here and in the constructor; both are TextViews,
         * so swapping them would compile without any error.
         */
        @JvmStatic
        fun bind(view: View) = FragmentCommonPhoneNumberBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewPhoneDescription),
            view.findViewById(R.id.textViewPhoneNumber)
        )
    }
}
