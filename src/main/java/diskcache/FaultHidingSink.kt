/*
 * Wraps a sink so that write, flush and close never throw IOException; each failure sets hasFailed
 * and is passed to onError.
 */
package diskcache

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

internal class FaultHidingSink(delegate: Sink, private val onError: (IOException) -> Unit) : ForwardingSink(delegate) {
    var hasFailed = false

    override fun close() {
        try {
            super.close()
        } catch (ex: IOException) {
            hasFailed = true
            onError(ex)
        }
    }

    override fun flush() {
        try {
            super.flush()
        } catch (ex: IOException) {
            hasFailed = true
            onError(ex)
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        // After a failure, writes still consume the bytes from source so callers see them as
        // written, but nothing reaches the delegate.
        if (hasFailed) {
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (ex: IOException) {
            hasFailed = true
            onError(ex)
        }
    }
}
