/*
 * Offers an init call that takes a context, ignores it and returns at once.
 */
package analytics

import android.content.Context

/**
 * Usage analytics. No analytics service is part of this build, so nothing is set up or collected.
 */
object Analytics {
    fun init(context: Context) {}
}
