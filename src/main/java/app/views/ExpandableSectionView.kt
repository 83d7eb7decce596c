/*
 * Inflates list_expandable_section into a FrameLayout and exposes its content, description and
 * layoutGroup children for callers to fill. The clickable background goes on layoutGroup, and
 * setOnClickListener is overridden to pass listeners to that same child, so taps register where
 * the touch feedback is drawn rather than on the outer frame.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.UiUtils
import pl.poznan.ue.mobilny.R

class ExpandableSectionView(context: Context) : FrameLayout(context, null, 0) {

    val contentView: TextView
    val description: TextView
    val layoutGroup: ConstraintLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.list_expandable_section, this)
        contentView = findViewById(R.id.content)
        description = findViewById(R.id.description)
        layoutGroup = findViewById(R.id.layoutGroup)
        UiUtils.setClickableBackground(layoutGroup, context, false)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        layoutGroup.setOnClickListener(listener)
    }
}
