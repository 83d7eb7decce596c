package app.grades.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.tests.views.GradesChartView
import pl.poznan.ue.mobilny.R

/**
 * The view is built only in code with a Context, so the XML-inflation constructors are not
 * provided.
 */
@SuppressLint("ViewConstructor")
class ProtocolGradesInfoView(context: Context) : RelativeLayout(context, null, 0) {

	val titleContainer: RelativeLayout
	val extendedContainer: LinearLayout
	val informationContainer: LinearLayout

	val title: TextView
	val courseId: TextView
	val termId: TextView

	val showMoreButton: ImageView

	val chart: GradesChartView

	init {
		val inflater = LayoutInflater.from(context)
		// Inflating with this as root attaches the layout's children directly, so the lookups
		// below can find them.
		inflater.inflate(R.layout.fragment_protocol_grades_list_info, this)

		titleContainer = findViewById(R.id.titleContainer)
		extendedContainer = findViewById(R.id.extendedContainer)
		// informationContainer and chart are searched only inside extendedContainer; they must be
		// nested there in the layout.
		informationContainer = extendedContainer.findViewById(R.id.informationContainer)

		title = titleContainer.findViewById(R.id.title)
		courseId = titleContainer.findViewById(R.id.courseId)
		termId = titleContainer.findViewById(R.id.termId)
		// The title, ids and expand button must all sit inside titleContainer.
		showMoreButton = titleContainer.findViewById(R.id.btnShowMoreInfo)

		chart = extendedContainer.findViewById(R.id.chart)

		showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
	}

	companion object {
		const val INITIAL_VALUE = 0
	}
}
