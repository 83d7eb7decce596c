/*
 * Exposes an ImageView's isVisible extension as a mutable Boolean property object.
 */
package app.views

import android.widget.ImageView
import androidx.core.view.isVisible
import kotlin.reflect.KMutableProperty0

class ImageVisibilityProperty(view: ImageView) : KMutableProperty0<Boolean> by view::isVisible
