/*
 * Wraps an API value so that a field absent from the response (hasValue false) differs from a
 * field present but null (hasValue true, value null). Values are read through get or through
 * Kotlin property delegation. Both throw for an absent field; delegation also logs, without
 * throwing, when a null reaches a non-nullable property. EMPTY is one shared absent instance.
 */
package pl.edu.velvaro.mobilny.entities

import app.util.AppLogger
import java.io.Serializable
import kotlin.reflect.KProperty

class ApiField<out T : Any?> : Serializable {

    private val value: T?
    val hasValue: Boolean

    constructor() {
        this.hasValue = false
        this.value = null
    }

    constructor(value: T?) {
        this.value = value
        this.hasValue = true
    }

    override fun equals(other: Any?): Boolean {
        return other != null
                && other is ApiField<*>
                && hasValue == other.hasValue
                && value == other.value
    }

    /**
     * fieldName only labels the NoValueException; the unchecked cast passes a present null through
     * even when T is non-nullable.
     */
    fun get(fieldName: String? = null): T {
        if (!hasValue) throw NoValueException(fieldName)
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val value = get(property.name)
        if (!property.returnType.isMarkedNullable && value == null) {
            val thisRefName: String = thisRef?.let { it::class.simpleName } ?: "null";
            // 6 is the error log priority
            AppLogger.log(6, "ApiField",
                    "Field $thisRefName.${property.name} was supposed to be non-null, null found instead")
        }
        return value
    }

    override fun hashCode(): Int {
        // An absent field hashes to -1, so EMPTY stays apart from a present null, which hashes to
        // 0.
        return if (hasValue) value?.hashCode() ?: 0 else -1
    }

    override fun toString(): String {
        return "ApiField::${if (!hasValue) "EMPTY" else value?.toString() ?: "null"}"
    }

    companion object {
        val EMPTY: ApiField<Nothing> = ApiField<Nothing>()
    }
}
