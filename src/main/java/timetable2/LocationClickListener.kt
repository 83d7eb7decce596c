/*
 * A click listener that hands the stored coordinates, faculty name and list item's context to
 * CalendarIntents.openMap, ignoring the clicked view.
 */
package timetable2

import android.view.View

import app.util.CalendarIntents

class LocationClickListener(val latitude: Float, val longitude: Float,
                            val facultyName: String, val listItem: TimetableListItemView,
) : View.OnClickListener {
	override fun onClick(view: View?) {
		CalendarIntents.openMap(latitude, longitude, facultyName, listItem.context)
	}
}
