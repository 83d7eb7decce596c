/*
 * Inflates a titled dashboard section into itself and fills its title, "more" button text and
 * empty-state text from XML attributes. Callers can attach a button action and add rows through
 * contentContainer. They then switch between the empty message and that container with
 * setEmptyState.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R
import views.ClickHandler

class SummaryView(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet, 0) {
    private val buttonMore: Button
    private val textViewEmpty: TextView
    private val layoutContainer: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_dashboard_separator, this)

        val textViewTitle: TextView = findViewById(R.id.textViewTitle)
        buttonMore = findViewById(R.id.buttonMore)
        textViewEmpty = findViewById(R.id.textViewEmpty)
        layoutContainer = findViewById(R.id.layoutContainer)

        // Indices 0–3 refer to positions in R.styleable.SummaryView; the typed array is recycled in
        // finally even if a lookup throws.
        context.theme.obtainStyledAttributes(attributeSet, R.styleable.SummaryView, 0, 0).apply {
            try {
                textViewTitle.text = getString(3)
                buttonMore.text = getString(0)
                textViewEmpty.text = getString(2)
                // Attribute index 1 hides the button when true; when it is absent, the default
                // false keeps the button visible.
                buttonMore.visibility = if (getBoolean(1, false)) View.GONE else View.VISIBLE
            } finally {
                recycle()
            }
        }
    }

    fun setMoreClickListener(clickAction: () -> Unit) {
        // Each call replaces any listener set earlier, so only the last clickAction is wired to
        // the button.
        buttonMore.setOnClickListener(ClickHandler(clickAction, 0))
    }

    fun setEmptyState(hasContent: Boolean) {
        // Afterwards exactly one of the empty message and the container is visible: hasContent
        // true shows the container, false shows the message.
        textViewEmpty.visibility = if (hasContent) GONE else VISIBLE
        layoutContainer.visibility = if (hasContent) VISIBLE else GONE
    }

    val contentContainer: LinearLayout
        get() = layoutContainer
}
