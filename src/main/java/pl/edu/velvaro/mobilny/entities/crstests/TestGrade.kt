/*
 * Describes a test grade as Jackson-mapped data in which decimalValue is kept as a String.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * orderKey is a non-null Int that falls back to 0 when the JSON leaves it out.
 */
data class TestGrade(
        var symbol: String? = null,
        var passes: Boolean? = null,
        @JsonProperty("decimal_value")
        var decimalValue: String? = null,
        var name: LangDict? = null,
        @JsonProperty("order_key")
        var orderKey: Int = 0
) : Serializable
