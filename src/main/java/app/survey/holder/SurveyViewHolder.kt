/*
 * Holds the views of one survey list row, looked up once when the holder is created so binding
 * code can reuse them.
 */
package app.survey.holder

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

class SurveyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val surveyItemAlpha = 0.5f

    private val layout: RelativeLayout = itemView.findViewById(R.id.layoutSurveyItem)

    /**
     * Each lookup returns a platform type, so a missing id fails with an exception at
     * construction.
     */
    val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    val courseNameView: TextView = itemView.findViewById(R.id.textViewCourseName)

    val surveyNameView: TextView = itemView.findViewById(R.id.textViewSurveyName)
    val secondLineView: TextView = itemView.findViewById(R.id.textViewSecondLine)
    val statusView: TextView = itemView.findViewById(R.id.textViewStatus)
}
