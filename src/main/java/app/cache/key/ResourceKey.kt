/*
 * A cache key equal to any other ResourceKey with the same scope, name and position, whose hash
 * agrees with that equality.
 */
package app.cache.key

import app.cache.scope.CacheScope
import app.mode.FilterModeMapper

class ResourceKey(
    val scope: CacheScope,
    val name: String?,
    val position: Int,
) : CacheKey() {

    override fun equals(other: Any?): Boolean {
        return this === other ||
            other is ResourceKey &&
            scope == other.scope &&
            name == other.name &&
            position == other.position
    }

    override fun hashCode(): Int {
        // A null name adds 0 to the hash.
        return 31 * (31 * scope.hashCode() + name.hashCode()) + FilterModeMapper.hashOf(position)
    }
}
