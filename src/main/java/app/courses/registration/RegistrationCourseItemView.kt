/*
 * Wraps an inflated registration course item layout in a FrameLayout and passes any click listener
 * set on it on to that layout's main container.
 */
package app.courses.registration

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.RegistrationCourseItemBinding

class RegistrationCourseItemView(context: Context): FrameLayout(context, null, 0) {
    /**
     * Passing true attaches the inflated layout to this FrameLayout, so it needs no separate
     * addView.
     */
    val binding = RegistrationCourseItemBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

    // Clicks are handled by the item's main container
    override fun setOnClickListener(onClick: OnClickListener?) {
        binding.mainContainer.setOnClickListener(onClick)
    }
}
