/*
 * Wraps the raw version text so versions compare numerically and still travel as a bare JSON
 * string.
 */
package pl.edu.velvaro.mobilny.entities.apisrv

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import java.io.Serializable

/**
 * A server version such as "6.5.0.0-0", read from the JSON string machine_version. Compared part by
 * part as numbers; ApiVersion("") has no parts and is lower than every real version, so it means
 * "any version" as a minimum.
 */
data class ApiVersion @JsonCreator(mode = JsonCreator.Mode.DELEGATING) constructor(
    @get:JsonValue val version: String
) : Comparable<ApiVersion>, Serializable {

    private val parts: List<Int>
        get() = version.split('.', '-').mapNotNull { it.trim().toIntOrNull() }

    override fun compareTo(other: ApiVersion): Int {
        val mine = parts
        val theirs = other.parts
        for (i in 0 until minOf(mine.size, theirs.size)) {
            if (mine[i] != theirs[i]) return mine[i].compareTo(theirs[i])
        }
        // When the shared prefix is equal, the longer list is higher, so "6.5" is below "6.5.0".
        return mine.size.compareTo(theirs.size)
    }

    override fun toString(): String = version
}
