/*
 * Inflates a fixed layout and sets its title from attribute 0 of the seeMoreInfoView styleable. It
 * falls back to empty text when that attribute is unset, and recycles the attributes in finally.
 */
package pl.edu.velvaro.mobilny.mobywatel.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import common.Styleables
import pl.poznan.ue.mobilny.R

class SeeMoreInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

	init {
		LayoutInflater.from(context).inflate(R.layout.fragment_mobywatel_see_more_info, this)
		val titleView = findViewById<TextView>(R.id.title)

		context.theme.obtainStyledAttributes(attrs, Styleables.seeMoreInfoView, 0, 0).let {
			try {
				// 0: title
				val title = it.getString(0) ?: ""
				titleView.text = title
			} finally {
				it.recycle()
			}
		}
	}
}
