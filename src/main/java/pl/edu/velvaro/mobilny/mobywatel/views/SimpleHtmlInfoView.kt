/*
 * Shows a non-collapsible block with a title, a description and an action button. Init reads the
 * same htmlInfoView attributes as the expandable panel and passes the text to setContent.
 * setContent can be called again later, and it uses whatever useHtml holds at that moment.
 * setActionClickListener replaces the browser link from the attributes with a callback and forces
 * the button visible. setLoading disables the button and swaps its colours while work is running,
 * then restores the primary background.
 */
package pl.edu.velvaro.mobilny.mobywatel.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import common.Styleables
import pl.poznan.ue.mobilny.R
import app.util.UiUtils.toSpanned

class SimpleHtmlInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
	/**
	 * Read by every setContent call, so setting it before a later setContent call changes how that
	 * text is rendered.
	 */
	var useHtml: Boolean
	val titleView: TextView
	val descriptionView: TextView
	val actionButton: Button

	companion object {}

	init {
		LayoutInflater.from(context).inflate(R.layout.fragment_mobywatel_simple_html_info, this)
		titleView = findViewById(R.id.title)
		descriptionView = findViewById(R.id.description)
		actionButton = findViewById(R.id.actionButton)
		useHtml = true

		context.theme.obtainStyledAttributes(attrs, Styleables.htmlInfoView, 0, 0).let {
			try {
				// 3: whether the description is HTML
				if (it.hasValue(3)) {
					useHtml = it.getBoolean(3, useHtml)
				}

				// 4: title, 2: description
				val title = it.getString(4) ?: ""
				val descriptionStr = it.getString(2)
				// This must run after attribute 3 is read above, because setContent decides on
				// HTML rendering from useHtml.
				setContent(title, descriptionStr)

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
					actionButton.setOnClickListener {
						context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(onClickTarget)))
					}
				}
			} finally {
				it.recycle()
			}
		}
	}

	/**
	 * setBackgroundColor replaces the background drawable, so the non-loading branch must set
	 * button_primary_background again instead of only changing colours.
	 */
	fun setLoading(isLoading: Boolean) {
		actionButton.isEnabled = !isLoading
		if (isLoading) {
			actionButton.setBackgroundColor(Color.GRAY)
			actionButton.setTextColor(Color.BLACK)
		} else {
			actionButton.background = ContextCompat.getDrawable(
				context,
				R.drawable.button_primary_background
			)
			actionButton.setTextColor(Color.WHITE)
		}
	}

	fun setActionClickListener(action: () -> Unit) {
		actionButton.visibility = View.VISIBLE
		// Overwrites any ACTION_VIEW listener installed from attribute 0.
		actionButton.setOnClickListener { action() }
	}

	fun setContent(title: String?, descriptionStr: String?) {
		val description = if (useHtml) toSpanned(descriptionStr ?: "") else (descriptionStr ?: "")

		titleView.text = title
		// The title and description are each hidden when null or blank, so setContent("", " ")
		// leaves both views gone.
		titleView.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
		descriptionView.text = description
		descriptionView.visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
	}
}
