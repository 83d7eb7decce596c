/*
 * Keeps string-keyed entries on disk through JournalCache, each entry being a metadata file at
 * index 0 and a data file at index 1. Snapshot and Editor wrap the journal's types, and moving
 * from one to the other holds the journal's lock.
 */
package diskcache

import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

internal class DiskCache(
    maxSize: Long,
    directory: Path,
    fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher,
) : Cache {
    override val fileSystem: FileSystem
    private val journal: JournalCache

    init {
        this.fileSystem = fileSystem
        journal = JournalCache(fileSystem, directory, dispatcher, maxSize)
    }

    override fun edit(key: String): Cache.Editor? {
        // Hashing maps any key to a fixed 64-character lowercase hex name, so edit and get must
        // hash alike to reach the same entry.
        val field = key.encodeUtf8().sha256().hex()
        return journal.edit(field)?.let { Editor(it) }
    }

    override fun get(key: String): Cache.Snapshot? {
        val field = key.encodeUtf8().sha256().hex()
        return journal.get(field)?.let { Snapshot(it) }
    }

    class Snapshot(private val snapshot: JournalCache.Snapshot) : Cache.Snapshot {
        override fun close() {
            snapshot.close()
        }

        override val metadata: Path
            get() = snapshot.file(0)

        override val data: Path
            get() = snapshot.file(1)

        @Throws(IOException::class)
        override fun edit(): Cache.Editor? = synchronized(snapshot.journal) {
            with(snapshot) {
                // The snapshot is closed before editing its own entry.
                close()
                journal.edit(entry.key)
            }
        }?.let { DiskCache.Editor(it) }
    }

    class Editor(private val editor: JournalCache.Editor) : Cache.Editor {
        override val metadataFile: Path
            get() = editor.newFile(0)

        override val dataFile: Path
            get() = editor.newFile(1)

        override fun abort() {
            editor.complete(false)
        }

        override fun commit(): Cache.Snapshot? =
            synchronized(editor.journal) {
                // Completing and reading back happen under one lock, so no other locked edit can
                // run between them.
                editor.complete(true)
                editor.journal.get(editor.entry.key)
            }?.let { Snapshot(it) }
    }
}
