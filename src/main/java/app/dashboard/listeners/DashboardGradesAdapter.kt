/*
 * RecyclerView adapter for the dashboard's latest grades: each row shows a course name cut to 25
 * characters and opens the grades screen on click. The adapter passes itself to
 * DashboardClickListener with kind 0, and that branch reads fragmentManager from it.
 */
package app.dashboard.listeners

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.LatestGrades
import app.util.getLangTextOrEmpty
import pl.poznan.ue.mobilny.R

class DashboardGradesAdapter(
        val items: List<LatestGrades>,
        val fragmentManager: FragmentManager
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates GradeViewHolder.
        holder as GradeViewHolder
        val latestGrade = items[position]
        val shortenedName = latestGrade.courseName.getLangTextOrEmpty().let {
            val maxLength = 25
            // Names over 25 characters keep the first 25 plus an ellipsis, so a 30-character name
            // shows as 28 characters, while a name of exactly 25 is kept whole.
            if (it.length > maxLength) {
                it.substring(0, maxLength) + "..."
            } else {
                it
            }
        }
        holder.courseNameView.text = shortenedName
        holder.itemView.setOnClickListener(DashboardClickListener(0, latestGrade, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val divider = LayoutInflater.from(parent.context)
                .inflate(R.layout.dashboard_new_grade_item, parent, false)
        return GradeViewHolder(divider)
    }
}
