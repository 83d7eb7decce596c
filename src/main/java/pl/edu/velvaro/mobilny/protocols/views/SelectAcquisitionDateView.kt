/*
 * Displays an acquisition date in an inflated layout and offers a button for changing it. The
 * binding holds the change-date button and the date text, and the date property keeps that text in
 * step. Clicks on the button go to a DispatchingClickListener built from the caller's handler and
 * this view. DateSelectionCallback writes a chosen date back through the same property.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.AcquisitionDateBinding
import app.grades.ui.ChangeDateVisibilityProvider
import kotlin.jvm.JvmOverloads
import attendance.ui.DispatchingClickListener
import pl.poznan.ue.mobilny.R

class SelectAcquisitionDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val binding: AcquisitionDateBinding
    var date: String? = null
        set(value) {
            // Once a date is set, a later null is ignored, so the text cannot fall back to the
            // not-set message. Null on a view with no date still shows that message.
            if (field != null && value == null) return
            field = value
            value?.apply { binding.date.text = this }
                ?: binding.date.setText(context.getString(R.string.fragment_grades_acquisition_date_not_set))
        }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.fragment_grade_acquisition_edit, this, false)
        addView(rootView)
        // Every view of the layout must be present, the title included
        val changeDate = ViewBindings.findChildViewById<ImageView>(rootView, R.id.change_date)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.change_date))
        val dateView = ViewBindings.findChildViewById<TextView>(rootView, R.id.date)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.date))
        ViewBindings.findChildViewById<TextView>(rootView, R.id.title)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.title))
        binding = AcquisitionDateBinding(changeDate, dateView)
    }

    /**
     * The property stands for the visibility of the change-date button.
     */
    var isEditable by ChangeDateVisibilityProvider(this)()

    /**
     * The handler takes a date string and a callback of type (String?) -> Unit, which is the same
     * shape as DateSelectionCallback.
     */
    fun setOnDateChangeHandler(handler: (String?, (String?) -> Unit) -> Unit) {
        binding.changeDate.setOnClickListener(DispatchingClickListener(
            3,
            handler,
            this
        ))
    }

    /**
     * Shows the date picked for the view.
     */
    class DateSelectionCallback(private val view: SelectAcquisitionDateView) : (String?) -> Unit {
        override fun invoke(date: String?) {
            view.date = date
        }
    }
}
