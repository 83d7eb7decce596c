/*
 * Inflates list_text_item into a FrameLayout and exposes its text child and layoutGroup; the
 * clickable background and click listeners both go to layoutGroup rather than this outer frame.
 */
package app.views

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import app.util.UiUtils
import pl.poznan.ue.mobilny.R

class ListTextItemView(context: Context) : FrameLayout(context, null, 0) {

    val textView: TextView
    val layoutGroup: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.list_text_item, this)
        textView = findViewById(R.id.content)
        layoutGroup = findViewById(R.id.layoutGroup)
        UiUtils.setClickableBackground(layoutGroup, context, false)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        layoutGroup.setOnClickListener(listener)
    }

    /**
     * getDimension returns a value already converted to pixels for the screen density, so it is
     * applied in COMPLEX_UNIT_PX to avoid scaling it a second time.
     */
    fun setTextSize(@DimenRes dimenId: Int) {
        val dimension = context.resources.getDimension(dimenId)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
    }
}
