/*
 * Wraps a button's isVisible as a mutable Boolean property, forwarding reads and writes to it.
 */
package pl.edu.velvaro.mobilny.base.components

import android.widget.ImageButton
import androidx.core.view.isVisible
import kotlin.reflect.KMutableProperty0

class VisibilityProperty(button: ImageButton)
    : KMutableProperty0<Boolean> by button::isVisible
