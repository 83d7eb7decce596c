/*
 * Error callback that marks its journal as failed on any IOException.
 */
package diskcache

import java.io.IOException

internal class FaultFlagSetter(val journal: JournalCache) : (IOException) -> Unit {
    override fun invoke(e: IOException) {
        journal.hasJournalFailed = true
    }
}
