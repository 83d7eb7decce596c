/*
 * Displays registration entries in the shared generic list. For view type 2 it creates a custom
 * item view. When binding, it reads a registration and an optional rounds model from the item's
 * argument bundle, fills the labels, rebuilds one clickable row per round and colours an accent
 * bar when any round is active. Other view types fall through to the base adapter, and taps on a
 * round go to the supplied callback.
 */
package registration

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.courses.registration.RegistrationCourseItemView
import app.courses.registration.RoundItemView
import app.courses.registration.RoundsModel
import app.courses.registration.RoundClickFunction
import app.listing.EmptyBundleAction
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import util.getLangString
import app.util.resolveThemeAttribute
import androidx.core.content.ContextCompat
import androidx.transition.Fade
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.poznan.ue.mobilny.R

/**
 * The base adapter gets EmptyBundleAction, and onRoundClicked receives the round model of the row
 * that was tapped.
 */
class RegistrationRoundsAdapter(
        values: List<GenericListItem>,
        val onRoundClicked: RoundClickFunction
) : GenericListAdapter(values, EmptyBundleAction) {

    class RoundsViewHolder(val view: RegistrationCourseItemView) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RoundsViewHolder) {
            // This cast assumes that every position bound with a RoundsViewHolder holds a
            // GenericListItemContent; any other item type there throws ClassCastException.
            val listItem = items[position] as GenericListItemContent

            val registrations = listItem.arguments
                    .getSerializable("REGISTRATION_REGISTRATIONS_FRAGMENT") as RegistrationForCourses

            // If the bundle has no rounds entry, the list is empty, and one of the no-rounds
            // messages below is shown.
            val rounds = (listItem.arguments
                    .getSerializable("ROUNDS_REGISTRATIONS_FRAGMENT") as RoundsModel?)?.rounds ?: listOf()

            // getBoolean returns false when the key is absent, so the general no-rounds message is
            // used by default.
            val onlyActive = listItem.arguments.getBoolean("ONLY_ACTIVE")

            holder.view.binding.apply {
                registrationCode.text = registrations.registrationCode
                root.contentDescription = registrations.registrationCode

                // Both status views are hidden first because a recycled holder may still show them
                // from its previous registration; they become visible again only when a status
                // exists.
                sequenceOf(
                        statusLabel,
                        statusValue
                ).forEach { it.visibility = View.GONE }

                val status = registrations.status
                if (status != null) {
                    statusLabel.visibility = View.VISIBLE
                    statusValue.visibility = View.VISIBLE
                }
                statusValue.text = status?.value.getLangString()

                description.text = registrations.description.getLangString()

                // Recycled holders keep their old rows, so without this clear each bind would add
                // rows on top of another registration's rounds.
                roundsContainer.removeAllViews()

                for (round in rounds) {
                    val rowView = RoundItemView(holder.view.context)
                    rowView.setItemViewData(round)
                    rowView.setOnClickListener { onRoundClicked(round) }
                    roundsContainer.addView(rowView)
                }

                // At most one message shows: empty rounds with onlyActive true shows
                // noActiveRounds, with it false shows noRounds, and any rounds hide both.
                noRounds.visibility = if (rounds.isEmpty() && !onlyActive) View.VISIBLE else View.GONE
                noActiveRounds.visibility = if (rounds.isEmpty() && onlyActive) View.VISIBLE else View.GONE

                // The accent colour is used if at least one round is ACTIVE; otherwise the bar is
                // set to transparent, which also resets a recycled holder.
                barActive.setBackgroundColor(if (rounds.any {
                            it.status == RegistrationRoundStatus.ACTIVE
                        }) holder.view.context.resolveThemeAttribute(R.attr.blueAccent)
                else ContextCompat.getColor(holder.view.context, android.R.color.transparent))
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // Layout changes made to the new view before the next frame animate with a 500 ms
                // fade instead of appearing at once.
                2 -> RoundsViewHolder(RegistrationCourseItemView(parent.context).apply {
                    val animationSet = TransitionSet().apply {
                        addTransition(Fade())
                        setDuration(500L)
                        setInterpolator(FastOutLinearInInterpolator())
                    }

                    TransitionManager.beginDelayedTransition(this, animationSet)
                })
                else -> super.onCreateViewHolder(parent, viewType)
            }
}
