/*
 * Drag callback for an app bar behaviour; canDrag returning false stops touch drags on the bar.
 */
package pl.edu.velvaro.mobilny

import com.google.android.material.appbar.AppBarLayout

/**
 * Keeps the app bar from being collapsed by dragging it.
 */
class AppBarOffsetListener : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
}
