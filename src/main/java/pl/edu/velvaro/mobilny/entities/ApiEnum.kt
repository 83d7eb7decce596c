package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.annotation.JsonProperty as w_2

interface ApiEnum<T : Enum<T>> {

    val apiValue: String
        get() {
            @Suppress("UNCHECKED_CAST")
            val enumValue = this as T
            // The annotation is looked up on the enum constant's static field, so a constant
            // without w_2 falls back to its own name.
            return (javaClass.getField(enumValue.name)
                    .getAnnotation(w_2::class.java)?.value)
                    ?: enumValue.name
        }
}
