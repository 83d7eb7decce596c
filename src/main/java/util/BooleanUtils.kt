/*
 * Inline, so the block runs in the caller and may return from it.
 */
package util

/**
 * Runs the block only when the value is true.
 */
inline fun Boolean.ifTrue(block: () -> Unit) {
    if (this) block()
}
