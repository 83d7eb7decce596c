/*
 * Stores serializable objects as files in the application's cache directory using Java object
 * streams, addressed either by a raw file name or by a CacheKey entry. Reads and writes first
 * check the enabled flag and that the cache directory exists and can be read and written. Any
 * failure is swallowed and reported as null or false. Key-based calls map onto the file-based ones
 * through a name built from the enum's canonical class name.
 */
package app.base

import android.app.Application
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import pl.edu.velvaro.mobilny.MusosApplication

/**
 * A basic class used for persistent storage of app data, whenever possible.
 */

object CacheStorage {
    @JvmStatic
    fun isCacheAvailable(): Boolean {
        val application: Application = try {
            MusosApplication.getInstance()
        } catch (e: Throwable) {
            return false
        }
        return application.cacheDir.exists() && application.cacheDir.canWrite()
                && application.cacheDir.canRead()
    }

    enum class CacheKey {
        REFRESH_GRADES,
        REFRESH_DASHBOARD,
        API_VERSION,
        FIREBASE_USER,
        GUIDE,
        NFC_CARD,
        NFC_CARD_USER,
        DEFAULT_CALENDAR,
        DASHBOARD_SEEN_GRADES,
        SELECTED_PROGRAMME_ID,
        SELECTED_PROGRAMME_NAME
    }

    /**
     * When false, reads return null and writes return false without touching disk; deleteFile does
     * not check it.
     */
    var enabled = true

    @JvmStatic
    fun readFile(filename: String): Any? {
        if (!enabled || !isCacheAvailable()) { return null }

        return try {
            val path = MusosApplication.getInstance().cacheDir.path + '/' + filename
            val fis = FileInputStream(File(path))
            fis.use {
                val stream = ObjectInputStream(fis)
                stream.use { it.readObject() }
            }
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun readByKey(meta: CacheKey): Any? {
        // For example, GUIDE maps to the file name made of CacheKey's canonical name, a dash, then
        // GUIDE.
        val name = CacheKey::class.java.canonicalName!!
        return readFile("$name-${meta.name}")
    }

    @JvmStatic
    fun deleteFile(filename: String) {
        try {
            val cacheDir = MusosApplication.getInstance().cacheDir.path
            val path = "$cacheDir/$filename"
            val file = File(path)
            file.delete()
        } catch (e: Throwable) {}
    }

    @JvmStatic
    fun writeFile(`object`: Any?, filename: String): Boolean {
        if (!enabled || !isCacheAvailable()) {
            return false
        }

        return try {
            val path = MusosApplication.getInstance().cacheDir.path + '/' + filename
            val fos = FileOutputStream(File(path))
            fos.use {
                val stream = ObjectOutputStream(fos)
                // The use blocks close both streams even when writeObject throws, which flushes
                // the serialized bytes on success.
                stream.use { it.writeObject(`object`) }
            }

            true
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    fun writeByKey(meta: CacheKey, obj: Any?): Boolean {
        val name = CacheKey::class.java.canonicalName!!
        return writeFile(obj, "$name-${meta.name}")
    }

    /**
     * Only setReady changes this flag, and nothing in this object resets it to false.
     */
    var cacheReady = false

    fun setReady() {
        cacheReady = true
    }
}
