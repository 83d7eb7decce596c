/*
 * Row holder that looks up the course-name text view once, when created, so every bind can reuse
 * it.
 */
package app.dashboard.listeners

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

class GradeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val courseNameView = itemView.findViewById<TextView>(R.id.tvNewGradeCourseName)
}
