/*
 * A list row view that inflates its own layout and looks up its title, id, button and detail views
 * once. bind fills those views from a ListItemInfo and a list of label-count pairs. The detail
 * container holds the summary lines and the chart. bind sets the container's visibility from
 * opened, and isOpen reads that visibility back.
 */
package app.grades.ui

import android.annotation.SuppressLint
import android.content.Context
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import app.grades.ListItemInfo
import app.common.TaskActionClickListener
import android.view.View
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.tests.views.GradesChartView
import pl.poznan.ue.mobilny.R

@SuppressLint("ViewConstructor")
class ProtocolGradesInfoView(context: Context) : RelativeLayout(context, null, 0) {

	val titleContainer: RelativeLayout
	val extendedContainer: LinearLayout
	val informationContainer: LinearLayout

	val title: TextView
	val courseId: TextView
	val termId: TextView

	val expandButton: ImageView

	val chart: GradesChartView

	init {
		val inflater = LayoutInflater.from(context)
		// Inflating with this view as root attaches the layout, so the lookups below must come
		// after this call.
		inflater.inflate(R.layout.fragment_protocol_grades_list_info, this)

		titleContainer = findViewById(R.id.titleContainer)
		extendedContainer = findViewById(R.id.extendedContainer)
		informationContainer = extendedContainer.findViewById(R.id.informationContainer)

		title = titleContainer.findViewById(R.id.title)
		courseId = titleContainer.findViewById(R.id.courseId)
		termId = titleContainer.findViewById(R.id.termId)
		expandButton = titleContainer.findViewById(R.id.btnShowMoreInfo)

		chart = extendedContainer.findViewById(R.id.chart)

		expandButton.contentDescription = context.getString(R.string.accessibility_expand)
	}

	/**
	 * Derived from the details' visibility, so it matches what bind last set or any later change
	 * to that visibility.
	 */
	val isOpen: Boolean
		get() = extendedContainer.visibility == View.VISIBLE

	/**
	 * Shows the protocol's title, ids and summary lines and the grade counts as a chart; opened
	 * keeps the details shown as they were before the row was recycled.
	 */
	fun bind(item: ListItemInfo, opened: Boolean, data: List<Pair<String, Int>>) {
		title.text = item.title
		courseId.text = item.courseId
		termId.text = item.termId
		// Clearing the old lines first stops a reused row from keeping lines from its previous
		// item.
		informationContainer.removeAllViews()
		item.elements.forEach { (label, value) ->
			informationContainer.addView(InfoLineView(context).apply { setInfo(label, value) })
		}
		chart.showDistribution(data, false)
		extendedContainer.visibility = if (opened) View.VISIBLE else View.GONE
		titleContainer.setOnClickListener(TaskActionClickListener(this, 4))
	}

	companion object {
		const val INITIAL_VALUE = 0
	}
}
