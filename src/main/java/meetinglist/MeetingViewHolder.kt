package meetinglist

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Row of a meeting list; a row click hands the meeting's bundle to [onItemClick]. */
class MeetingViewHolder(view: View, val onItemClick: (Bundle) -> Unit) : RecyclerView.ViewHolder(view)
