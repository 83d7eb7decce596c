/*
 * Extends GenericListAdapter so that rows of view type 2 use a survey layout showing the course,
 * the description, an optional survey name and a filled-out count with a progress bar. Section
 * rows and other types are left to the base adapter. Each survey row reads its data from the
 * item's arguments Bundle, and clicks go to an ActionClickListener with action 2.
 */
package app.surveys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.ActionClickListener
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.survey.holder.SurveyViewHolder
import pl.poznan.ue.mobilny.R

class SurveysAboutMeAdapter(
    values: List<GenericListItem>,
    onItemClick: (Bundle) -> Unit
) : GenericListAdapter(values, onItemClick) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 2 is the survey content row; any other type falls through to the base adapter's
        // holders.
        return if (viewType == 2) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_surveys_list_about_me_item, parent, false)

            SurveyViewHolder(view)
        } else super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GenericListAdapter.SectionViewHolder) {
            super.onBindViewHolder(holder, position)
        } else if (holder is SurveyViewHolder) {
            val item = items[position] as GenericListItemContent
            // Bundle.getInt returns 0 for a missing key, so an item without these arguments shows
            // 0 / 0.
            val progress = item.arguments.getInt("SURVEY_PROGRESS")
            val progressMax = item.arguments.getInt("SURVEY_MAX_PROGRESS")
            val surveyName = item.arguments.getString("SURVEY_NAME")
            val surveyNameView = holder.surveyNameView

            holder.courseNameView.text = item.title
            holder.secondLineView.text = item.description

            if (surveyName.isNullOrBlank().not()) {
                surveyNameView.visibility = View.VISIBLE
                surveyNameView.text = surveyName
            } else {
                surveyNameView.visibility = View.GONE
            }

            holder.statusView.text = "$progress / $progressMax"
            holder.statusView.contentDescription = holder.itemView.context.getString(
                R.string.fragment_survey_filled_out_access,
                progress.toString(),
                progressMax.toString()
            )

            val progressBar = holder.progressBar
            progressBar.max = progressMax
            // Checks the filled fraction against the holder's surveyItemAlpha. For example, 3 of 4
            // gives 0.75, so with a threshold of 0.5 the bar shows 3 as secondary progress and 0
            // as primary. With 0 of 0 the division gives NaN, which fails the comparison and takes
            // the else branch.
            if (progress.toFloat() / progressMax >= holder.surveyItemAlpha) {
                // Od progu postęp jest pokazywany jako drugorzędny
                progressBar.progress = 0
                progressBar.secondaryProgress = progress
            } else {
                progressBar.progress = progress
                progressBar.secondaryProgress = 0
            }

            val header = item.header
            // A row starts a section when it is first or its header differs from the previous
            // item's. Only then is the section title set as the row's content description; for
            // example, a header change at position 5 announces the new section there.
            val isSectionExpected = position == 0 || header != items[position - 1].header
            holder.itemView.contentDescription =
                if (isSectionExpected) (header as? GenericListItemSection)?.sectionTitle
                else null
            holder.itemView.setOnClickListener(
                ActionClickListener(
                    2,
                    this,
                    item
                )
            )
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
