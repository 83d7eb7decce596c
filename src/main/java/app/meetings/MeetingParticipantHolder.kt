/*
 * Shows one of the user's meeting sign-ups as a card. It inflates the cart item layout into itself
 * and holds two optional callbacks, for sign-off and for showing a note, which the screen sets
 * through the setter methods.
 */
package app.meetings

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.MeetingsCartItemBinding
import app.common.MultiActionClickListener
import app.listing.GenericListItemContent

/**
 * Card of one of my meeting sign-ups in the meetings cart; its details expand below it.
 */
class MeetingParticipantHolder(context: Context) : FrameLayout(context, null, 0) {
    /**
     * Inflated with attachToParent true, so the layout becomes this frame's child.
     */
    val binding = MeetingsCartItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Sign-off of the card's item and the public note dialog; without them the buttons do nothing.
     */
    var onItemClick: ((GenericListItemContent) -> Unit)? = null
    var onNoteClick: ((String) -> Unit)? = null

    init {
        // The expand button's clicks go to a MultiActionClickListener given this holder and the
        // action number 3.
        binding.btnExpand.setOnClickListener(MultiActionClickListener(this, 3))
    }

    fun setOnSignOffItemClickHandler(handler: (GenericListItemContent) -> Unit) {
        onItemClick = handler
    }

    fun setOnNoteClickHandler(handler: (String) -> Unit) {
        onNoteClick = handler
    }
}
