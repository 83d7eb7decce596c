package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.annotation.JsonProperty

interface ApiEnum<T : Enum<T>> {

    val apiValue: String
        get() {
            @Suppress("UNCHECKED_CAST")
            val enumValue = this as T
            // The annotation is looked up on the enum constant's static field, so a constant
            // without JsonProperty falls back to its own name.
            return (javaClass.getField(enumValue.name)
                    .getAnnotation(JsonProperty::class.java)?.value)
                    ?: enumValue.name
        }
}
