package app.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of collapsible_description_view.xml: the title, the short and the full text and the
 * button that switches between them.
 */
class CollapsibleDescriptionBinding(
    val root: ConstraintLayout,
    val btnMoreDescription: ImageView,
    val textViewDescription: TextView,
    val textViewDescriptionShort: TextView,
    val title: TextView
)
