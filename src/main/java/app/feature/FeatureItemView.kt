/*
 * Custom FrameLayout that inflates the feature item layout, checks that each listed view exists,
 * and wraps the found views in a FeatureItemBinding exposed as binding. All setup happens in the
 * single constructor, which also sends clicks on the background view to a ClickHandler given this
 * view and the value 1.
 */
package app.feature

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import app.binding.FeatureItemBinding
import pl.poznan.ue.mobilny.R
import androidx.viewbinding.ViewBindings
import views.ClickHandler

class FeatureItemView : FrameLayout {

    val binding: FeatureItemBinding

    /**
     * The layout is inflated with attachToRoot false and then added by hand, so its root is a
     * separate child of this view. The later cast to FrameLayout throws ClassCastException if the
     * layout's root is of another type.
     */
    constructor(context: Context)
            : super(context, null, DEFAULT_FLAGS) {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.fragment_feature_item, this, false)
        addView(root)

        // Every view of the layout must be present, also the ones the binding does not keep
        val background = root.v<View>(R.id.background)
        val barrier1 = root.v<Barrier>(R.id.barrier1)
        val btnShowMoreInfo = root.v<ImageView>(R.id.btnShowMoreInfo)
        root.v<CardView>(R.id.cardContainer)
        val configOk = root.v<ImageView>(R.id.configOk)
        val disableReason = root.v<TextView>(R.id.disableReason)
        val group = root.v<LinearLayout>(R.id.group)
        val minUsosApiVersion = root.v<TextView>(R.id.minUsosApiVersion)
        root.v<View>(R.id.separator1)
        root.v<View>(R.id.separator2)
        val separator3 = root.v<View>(R.id.separator3)
        val textViewConfig = root.v<TextView>(R.id.textViewConfig)
        val textViewUser = root.v<TextView>(R.id.textViewUser)
        val textViewUsosApi = root.v<TextView>(R.id.textViewUsosApi)
        val title = root.v<TextView>(R.id.title)
        val userOk = root.v<ImageView>(R.id.userOk)
        val usosApiOk = root.v<ImageView>(R.id.usosApiOk)

        binding = FeatureItemBinding(
            root as FrameLayout,
            background,
            barrier1,
            btnShowMoreInfo,
            configOk,
            disableReason,
            group,
            minUsosApiVersion,
            separator3,
            textViewConfig,
            textViewUser,
            textViewUsosApi,
            title,
            userOk,
            usosApiOk
        )

        background.setOnClickListener(ClickHandler(this, 1))
    }

    /**
     * Searches this view's children for the id. If the view is absent, it throws
     * NullPointerException naming the resource, so a layout that lacks any listed id fails while
     * the view is being constructed.
     */
    private inline fun <reified T : View> View.v(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + this.resources.getResourceName(id))

    companion object {
        // Passed to the superclass constructor as defStyleAttr; 0 applies no default style
        // attribute.
        const val DEFAULT_FLAGS = 0
    }
}
