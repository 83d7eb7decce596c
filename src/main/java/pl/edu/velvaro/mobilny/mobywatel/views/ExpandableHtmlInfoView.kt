/*
 * Builds a collapsible info panel from XML attributes. Tapping the title row shows or hides an
 * extended section that holds a description and an optional action button. All text is read once
 * during construction: the description goes through toSpanned when useHtml is on, and it is hidden
 * when blank. The action button appears only when its text attribute is set, and it opens the
 * address attribute with an ACTION_VIEW intent. The expanded state is kept only in the extended
 * container's visibility.
 */
package pl.edu.velvaro.mobilny.mobywatel.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import common.Styleables
import pl.poznan.ue.mobilny.R
import app.util.UiUtils.toSpanned

class ExpandableHtmlInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
	/**
	 * Starts as true and is only read during init, so changing it later does not re-render the
	 * description.
	 */
	var useHtml: Boolean
	val expandButton: ImageView
	val extendedContainer: ViewGroup
	val actionButton: Button

	init {
		LayoutInflater.from(context).inflate(R.layout.fragment_mobywatel_html_info, this)
		val basicContainer = findViewById<ViewGroup>(R.id.basicContainer)
		val titleView = basicContainer.findViewById<TextView>(R.id.title)
		expandButton = basicContainer.findViewById(R.id.btnShowMoreInfo)
		extendedContainer = findViewById(R.id.extendedContainer)
		val descriptionView = extendedContainer.findViewById<TextView>(R.id.description)
		actionButton = extendedContainer.findViewById(R.id.actionButton)
		useHtml = true

		// The typed array is recycled in finally, so it is returned even when a getter throws.
		context.theme.obtainStyledAttributes(attrs, Styleables.htmlInfoView, 0, 0).let {
			try {
				// 3: whether the description is HTML
				if (it.hasValue(3)) {
					useHtml = it.getBoolean(3, useHtml)
				}

				// 4: title, 2: description
				val title = it.getString(4) ?: ""
				val descriptionStr = it.getString(2)
				val description: CharSequence = if (useHtml) {
					toSpanned(descriptionStr ?: "")
				} else {
					descriptionStr ?: ""
				}

				titleView.text = title
				descriptionView.text = description

				// The blank check runs on the final CharSequence, so a description that becomes
				// only whitespace after toSpanned is also hidden.
				descriptionView.visibility = if (description.isBlank()) View.GONE else View.VISIBLE

				// 1: action button text
				if (it.hasValue(1)) {
					actionButton.visibility = View.VISIBLE
					actionButton.text = it.getString(1)
				} else {
					actionButton.visibility = View.GONE
				}

				// 0: address opened in the browser by the action button
				if (it.hasValue(0)) {
					val onClickTarget = it.getString(0) ?: ""
					// A click listener is set only when the address attribute exists, so a button
					// with text but no address does nothing when tapped.
					actionButton.setOnClickListener {
						context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(onClickTarget)))
					}
				}
			} finally {
				it.recycle()
			}
		}

		expandButton.setContentDescription(context.getString(R.string.accessibility_expand))
		// Shows or hides the extended section
		basicContainer.setOnClickListener {
			// The toggle reads the current visibility, so the starting collapsed or expanded state
			// comes from the layout.
			extendedContainer.visibility =
				if (extendedContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
		}
	}

	companion object
}
