package app.views

import android.view.View
import androidx.core.view.isVisible
import kotlin.reflect.KMutableProperty0

/**
 * Delegates reads and writes to view.isVisible; true means VISIBLE.
 */
class ViewVisibilityProperty(view: View) : KMutableProperty0<Boolean> by view::isVisible
