/*
 * Exposes a view's visibility as a mutable Boolean property reference. Reading returns whether the
 * view is VISIBLE; writing true shows it and writing false sets GONE.
 */
package app.grades.ui

import android.view.View
import android.widget.ImageView
import kotlin.jvm.internal.MutablePropertyReference0Impl

class IsVisibleProperty(
	view: ImageView
) : MutablePropertyReference0Impl(
	view,
	View::class.java,
	"isVisible",
	"isVisible(Landroid/view/View;)Z",
	1
) {
	override fun get(): Any? {
		return (receiver as View).visibility == View.VISIBLE
	}

	override fun set(value: Any?) {
		(receiver as View).visibility = if (value as Boolean) View.VISIBLE else View.GONE
	}

}
