package app.binding

import android.widget.ImageView
import android.widget.TextView

/**
 * Binding of fragment_grade_acquisition_edit.xml: the change-date button and the date shown.
 */
class AcquisitionDateBinding(
    val changeDate: ImageView,
    val date: TextView
)
