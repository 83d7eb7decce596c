/*
 * Builds one protocol list row with three text lines. The layout is inflated into this
 * FrameLayout, and the three TextViews are exposed through read-only getters over private fields.
 * The inner row layout then gets a clickable background from UiUtils.
 */
package app.grades.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import pl.poznan.ue.mobilny.R

import app.util.UiUtils

class ProtocolListItemView(context: Context) : FrameLayout(context, null, 0) {
    /**
     * Each public getter returns the view held in its private field, so callers can change text
     * but cannot reassign the views.
     */
    val textViewTopText: TextView
        get() = topText
    private val topText: TextView
    val textViewMiddleText: TextView
        get() = _middleText
    private val _middleText: TextView
    val textViewBottomText: TextView
        get() = _bottomText
    private val _bottomText: TextView

    companion object ProtocolListItemViewConsts {
        const val DEFAULT_VALUE = View.VISIBLE
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.fragment_protocol_list_item, this)

        topText = findViewById(R.id.textViewTop)
        _middleText = findViewById(R.id.textViewMiddle)
        _bottomText = findViewById(R.id.textViewBottom)

        // The background goes on this inner layout rather than on the FrameLayout itself.
        val surveyItem: RelativeLayout =
            findViewById(R.id.layoutSurveyItem)
        UiUtils.setClickableBackground(
            surveyItem,
            context,
            false
        )
    }
}
