package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier

/**
 * Binding of fragment_feature_item.xml, built by hand in FeatureItemView.
 */
class FeatureItemBinding(
    val root: FrameLayout,
    val background: View,
    val barrier1: Barrier,
    val btnShowMoreInfo: ImageView,
    val configOk: ImageView,
    val disableReason: TextView,
    val group: LinearLayout,
    val minUsosApiVersion: TextView,
    val separator3: View,
    val textViewConfig: TextView,
    val textViewUser: TextView,
    val textViewUsosApi: TextView,
    val title: TextView,
    val userOk: ImageView,
    val usosApiOk: ImageView
)
