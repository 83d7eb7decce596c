/*
 * Inflates the course row layout into this LinearLayout and exposes its name and id texts, inner
 * layout and card, so an adapter can fill and style the row directly.
 */
package search

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import pl.poznan.ue.mobilny.R

/**
 * A view for a course item in the Courses section of the Search screen.
 */
class CourseItemView(context: Context) : LinearLayout(context, null, defaultStyle) {

    val textViewCourseName: TextView
    val textViewCourseId: TextView
    val layout: LinearLayout
    val cardView: CardView

    companion object {

        private const val defaultStyle = 0
    }

    init {
        // Every lookup below searches the views this call attaches, so the inflation must run
        // first.
        LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_course, this)

        textViewCourseName = findViewById(R.id.textViewCourseName)
        textViewCourseId = findViewById(R.id.textViewCourseId)
        layout = findViewById(R.id.courseLayout)
        cardView = findViewById(R.id.cardViewCourse)
    }
}
