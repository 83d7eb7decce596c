/*
 * Opens sinks after creating any missing directories above the file; everything else passes to the
 * delegate.
 */
package diskcache

import kotlin.collections.ArrayDeque
import okio.FileSystem
import okio.ForwardingFileSystem
import okio.Path
import okio.Sink

internal class ParentCreatingFileSystem constructor(delegate: FileSystem) : ForwardingFileSystem(delegate) {
    // Creates any missing parent directories before opening the sink.
    override fun sink(file: Path, mustCreate: Boolean): Sink {
        var dir: Path? = file.parent
        if (dir != null) {
            val paths = ArrayDeque<Path>()
            // addFirst keeps the list top-down, so for a/b/c/f.txt with only a existing, a/b is
            // made before a/b/c.
            while (dir != null && !exists(dir)) {
                paths.addFirst(dir)
                dir = dir.parent
            }
            for (p in paths) {
                createDirectory(p)
            }
        }
        return super.sink(file, mustCreate)
    }
}
