/*
 * Holds an optional title and display code with a mutable stateOpen flag.
 */
package eid

import java.io.Serializable

data class EidCode(val title: String? = null, val displayCode: String? = null,
                   var stateOpen: Boolean = false): Serializable, EidRecord
{
    // Both strings must be non-null; stateOpen plays no part.
    override fun isComplete() = listOf(title, displayCode).all { it != null }
}
