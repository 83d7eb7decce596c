/*
 * Extends the generic list adapter with a cart row: view type 2 gets a course cart view, and all
 * other types fall back to the base adapter. Sign-off and pin callbacks are attached to each cart
 * view once, when it is created, while the registration details and the row click are set on every
 * bind from the item's arguments, so a recycled view always reports its current item.
 */
package registration

import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.courses.registration.CourseCartItemView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent

import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

import androidx.interpolator.view.animation.FastOutLinearInInterpolator

internal class CartAdapter(
    values: List<GenericListItem>,
    onItemClick: (Bundle) -> Unit,
    onSignOffClick: (Bundle) -> Unit,
    onPinClick: (Bundle) -> Unit
) : GenericListAdapter(values, onItemClick) {
    /**
     * Kept so each newly created cart view can be given the same callbacks.
     */
    private val onSignOffButtonAction = onSignOffClick
    private val onPinAction = onPinClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            val view = CourseCartItemView(parent.context)
            view.onSignOffButtonHandler = onSignOffButtonAction
            view.onPinClickHandler = onPinAction
            val transition = TransitionSet()
            transition.addTransition(Fade())
            transition.setDuration(500L)
            transition.setInterpolator(FastOutLinearInInterpolator())
            // Changes in the new view's hierarchy up to the next frame fade in over 500 ms.
            TransitionManager.beginDelayedTransition(view, transition)
            CartViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CartViewHolder) {
            // The item at a cart row's position must be a content item, or this cast throws.
            val item = items[position] as GenericListItemContent
            // A missing entry yields null, which is passed on to the view as is.
            val details = item.arguments
                .getSerializable("COURSES_CART_FRAGMENT_REGISTRATION") as CourseRegistrationDetails?
            holder.cartItemView.setItemViewData(details)
            // The row click hands the item's arguments to the click callback.
            holder.cartItemView.setOnClickListener { onItemClick(item.arguments) }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    class CartViewHolder(item: CourseCartItemView) :
        RecyclerView.ViewHolder(item) {
        val cartItemView: CourseCartItemView = item
    }
}
