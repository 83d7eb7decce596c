/*
 * Builds a test list row by inflating fragment_tests_list_item_test, looking up each required
 * child and packing them into a TestListItemBinding that every setter then uses. Construction
 * throws as soon as any child is missing, so an instance that was built holds all six views. The
 * setters control the second description's text and visibility, the text and icon colours, the
 * icon drawable and the icon's visibility. Clicks go to the container, which also carries the
 * clickable background.
 */
package app.views

import android.content.res.ColorStateList
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import app.binding.TestListItemBinding
import app.util.LazyFactory
import app.util.UiUtils
import pl.poznan.ue.mobilny.R

class TestListItemView(context: Context) : FrameLayout(context, null, 0) {

    val binding: TestListItemBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot false, inflate returns the layout's own root instead of this view, so
        // that root can be searched and then added as the single child.
        val parent = inflater.inflate(R.layout.fragment_tests_list_item_test, this, false) as FrameLayout
        addView(parent)

        // A missing child view fails with its resource name, as generated view bindings do
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Each lookup searches the inflated root's subtree, and the elvis branch never yields a
        // value because missingView has return type Nothing.
        val cardView: CardView = ViewBindings.findChildViewById<CardView>(parent, R.id.cardView)
            ?: missingView(R.id.cardView)
        val container: LinearLayout = ViewBindings.findChildViewById<LinearLayout>(parent, R.id.container)
            ?: missingView(R.id.container)
        val imageView: ImageView = ViewBindings.findChildViewById<ImageView>(parent, R.id.imageView)
            ?: missingView(R.id.imageView)
        val textViewCourseName: TextView = ViewBindings.findChildViewById<TextView>(parent, R.id.textViewCourseName)
            ?: missingView(R.id.textViewCourseName)
        val textViewDescription: TextView = ViewBindings.findChildViewById<TextView>(parent, R.id.textViewDescription)
            ?: missingView(R.id.textViewDescription)
        val textViewDescription2: TextView = ViewBindings.findChildViewById<TextView>(parent, R.id.textViewDescription2)
            ?: missingView(R.id.textViewDescription2)
        binding = TestListItemBinding(cardView, container, imageView, textViewCourseName, textViewDescription, textViewDescription2)

        UiUtils.setClickableBackground(container, context, false)
    }

    /**
     * A null description hides the second line with GONE, so it takes no space, while any non-null
     * text, even an empty string, shows it.
     */
    fun setDescription(s: String?) {
        when (s) {
            null -> binding.textViewDescription2.visibility = View.GONE
            else -> {
                binding.textViewDescription2.text = s
                binding.textViewDescription2.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only the three text views are recoloured; the icon's tint is set separately through
     * setIconDrawableColor.
     */
    fun setTextColor2(@ColorInt color: Int) {
        for (textView in listOf(binding.textViewCourseName, binding.textViewDescription, binding.textViewDescription2)) {
            textView.setTextColor(color)
        }
    }

    fun setIconDrawable(@DrawableRes drawable: Int) {
        binding.imageView.setImageDrawable(context.getDrawable(drawable))
    }

    fun setIconDrawableColor(@ColorInt color: Int) {
        binding.imageView.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * Reads and writes use the ImageVisibilityProperty over the icon view, which is built by the
     * block passed to LazyFactory.create.
     */
    var isIconVisible: Boolean by LazyFactory.create { ImageVisibilityProperty(binding.imageView) }

    override fun setOnClickListener(listener: OnClickListener?) {
        binding.container.setOnClickListener(listener)
    }
}
