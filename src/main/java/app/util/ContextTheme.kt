/*
 * Resolves a theme attribute, following references, and returns the resolved value's raw data.
 */
package app.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Context.resolveThemeAttribute(@AttrRes attribute: Int): Int {
    val value = TypedValue()
    this.theme.resolveAttribute(attribute, value, true)
    return value.data
}
