package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView

/**
 * Binding of fragment_tests_list_item_test.xml, built by hand in TestListItemView.
 */
class TestListItemBinding(
    val cardView: CardView,
    val container: LinearLayout,
    val imageView: ImageView,
    val textViewCourseName: TextView,
    val textViewDescription: TextView,
    val textViewDescription2: TextView
)
