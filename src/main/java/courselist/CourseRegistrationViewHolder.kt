package courselist

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Row of a course registration list; a row click hands the course's bundle to [onItemClick]. */
class CourseRegistrationViewHolder(view: View, val onItemClick: (Bundle) -> Unit) : RecyclerView.ViewHolder(view)
