/*
 * One survey list row: it inflates its layout, keeps the top and bottom text views, and gives the
 * row layout a clickable background.
 */
package views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.UiUtils
import pl.poznan.ue.mobilny.R

class SurveyListItemView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context, null, 0) {

    val itemTitle: TextView
    val textViewBottomText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_surveys_list_item, this)

        itemTitle = findViewById(R.id.textViewTop)

        textViewBottomText = findViewById(R.id.textViewBottom)

        // Must follow the inflate call, because the row layout only exists once it has been
        // inflated.
        UiUtils.setClickableBackground(findViewById<RelativeLayout>(R.id.layoutSurveyItem), context, false)
    }
}
