/*
 * Binds one student's summary card: a name, an expand icon with a clickable overlay, five compact
 * counts, and a details group repeating those modes as values. bind takes an inflated CardView and
 * looks up all fourteen children.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_summary_item.xml: one student's counts per mode, with details to expand.
 */
class AttendanceSummaryBinding(
    val root: CardView,
    val name: TextView,
    val btnExpand: ImageView,
    val clickableOverlay: View,
    val intramuralCount: TextView,
    val remoteCount: TextView,
    val justifiedCount: TextView,
    val absentCount: TextView,
    val unknownCount: TextView,
    val groupDetails: LinearLayout,
    val valueIntramural: TextView,
    val valueRemote: TextView,
    val valueJustified: TextView,
    val valueAbsence: TextView,
    val valueUnknown: TextView
) {
    /**
     * Throws if any id is missing, since every field is non-null.
     */
    companion object {
        /**
         * Count and value fields pair up by mode: intramural, remote, justified, absent/absence
         * and unknown. All are TextViews passed positionally, so reordering the lookups would put
         * one mode's view in another's field.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceSummaryBinding(
            view as CardView,
            view.findViewById(R.id.name),
            view.findViewById(R.id.btnExpand),
            view.findViewById(R.id.clickableOverlay),
            view.findViewById(R.id.intramuralCount),
            view.findViewById(R.id.remoteCount),
            view.findViewById(R.id.justifiedCount),
            view.findViewById(R.id.absentCount),
            view.findViewById(R.id.unknownCount),
            view.findViewById(R.id.groupDetails),
            view.findViewById(R.id.valueIntramural),
            view.findViewById(R.id.valueRemote),
            view.findViewById(R.id.valueJustified),
            view.findViewById(R.id.valueAbsence),
            view.findViewById(R.id.valueUnknown)
        )
    }
}
