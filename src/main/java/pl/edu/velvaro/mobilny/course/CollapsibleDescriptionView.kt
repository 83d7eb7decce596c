/*
 * Shows a titled text that switches between a short and a full form when tapped. The constructor
 * inflates the layout, requires its child views and reads the title from the view's styled
 * attributes. It also makes taps on either text or the button flip expandEnabled. The setter of
 * expandEnabled only swaps visibilities. setContent puts the same text into both views and
 * measures them at the root's current width. It turns expansion on only when the full text is
 * taller, so calling it before layout measures at width zero.
 */
package pl.edu.velvaro.mobilny.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CollapsibleDescriptionBinding
import androidx.viewbinding.ViewBindings
import pl.poznan.ue.mobilny.R

/**
 * View pokazujący obcięty tekst aż do momentu zaznaczenia chęci poszerzenia. Jeżeli
 * zawartość nie jest dłuższa niż ten "poszerzony" tekst, to nie jest to możliwe pozwolić.
 */
class CollapsibleDescriptionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {
    companion object {
        const val NO_FLAGS = 0
    }

    val binding: CollapsibleDescriptionBinding

    /**
     * True means collapsed: the short text and the expand button show and the full text is hidden.
     * The initializer does not run the setter, so the starting visibilities come from the layout
     * file.
     */
    var expandEnabled = true
        set(value) {
            field = value

            binding.textViewDescriptionShort.visibility = if (value) View.VISIBLE else View.GONE
            binding.textViewDescription.visibility = if (!value) View.VISIBLE else View.GONE
            binding.btnMoreDescription.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.collapsible_description_view, this, false)
        addView(view)

        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(id))

        // These views are looked up only so that a layout missing them throws here; the binding
        // does not keep them.
        requireChild<Barrier>(R.id.barrier)
        requireChild<Barrier>(R.id.barrier2)
        val btnMoreDescription = requireChild<ImageView>(R.id.btnMoreDescription)
        requireChild<ImageView>(R.id.icon)
        requireChild<View>(R.id.separator)
        val textViewDescription = requireChild<TextView>(R.id.textViewDescription)
        val textViewDescriptionShort = requireChild<TextView>(R.id.textViewDescriptionShort)
        val title = requireChild<TextView>(R.id.title)
        binding = CollapsibleDescriptionBinding(view as ConstraintLayout, btnMoreDescription,
                textViewDescription, textViewDescriptionShort, title)

        // Both default style arguments are 0, so only attrs and the theme supply the value. Index
        // 0 is the first attribute of the styleable, and it is null when unset.
        binding.title.text = context.theme.obtainStyledAttributes(attrs,
                R.styleable.CollapsibleDescriptionView, NO_FLAGS, NO_FLAGS).getString(0)

        arrayOf(binding.textViewDescription, binding.textViewDescriptionShort, binding.btnMoreDescription)
                .forEach {
                    // Tapping either text or the button toggles, so after collapsing, the full
                    // text is reachable again only through these clicks.
                    it.setOnClickListener { expandEnabled = !expandEnabled }
                }
    }

    fun setContent(content: CharSequence) {
        arrayOf(binding.textViewDescription, binding.textViewDescriptionShort)
                .forEach {
                    it.text = content
                }

        arrayOf(binding.textViewDescription, binding.textViewDescriptionShort)
                .forEach {
                    // Width is fixed to the root's width while height may grow to the content, so
                    // each view reports the height its text really needs.
                    it.measure(
                            View.MeasureSpec.makeMeasureSpec(binding.root.width, View.MeasureSpec.EXACTLY),
                            // largest size a measure spec can hold
                            View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST))
                }

        // Example: the content fits in two lines and the short view allows three, so both heights
        // match and the full text shows without the button.
        expandEnabled = binding.textViewDescription.measuredHeight >
                        binding.textViewDescriptionShort.measuredHeight
    }
}
