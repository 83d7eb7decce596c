package app.dashboard.listeners

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.y_2
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.LatestGrade
import util.getLangTextOrEmpty
import pl.poznan.ue.mobilny.R

/**
 * Lists latest grades; each row opens the grades screen through fragmentManager.
 */
class DashboardGradesAdapter(
        val items: List<LatestGrade>,
        val fragmentManager: y_2
): RecyclerView.e_2<RecyclerView.c0_2>() {
    override fun h(): Int = items.size

    override fun p(holder: RecyclerView.c0_2, position: Int) {
        holder as GradeViewHolder
        val latestGrade = items[position]
        val shortenedName = latestGrade.courseName.getLangTextOrEmpty().let {
            val maxLength = 25
            // Names over 25 characters are cut to 25 plus "...", so a 30-character name shows as
            // 28 characters.
            if (it.length > maxLength) {
                it.substring(0, maxLength) + "..."
            } else {
                it
            }
        }
        holder.courseNameView.text = shortenedName
        // Kind 0 expects this adapter as data, so it passes itself.
        holder.a.setOnClickListener(DashboardClickListener(0, latestGrade, this))
    }

    override fun q(viewType: Int, parent: ViewGroup): RecyclerView.c0_2 {
        val divider = LayoutInflater.from(parent.context)
                .inflate(R.layout.dashboard_new_grade_item, parent, false)
        return GradeViewHolder(divider)
    }
}
