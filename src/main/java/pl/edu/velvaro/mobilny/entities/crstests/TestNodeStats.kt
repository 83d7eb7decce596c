/*
 * Holds one statistic: a value paired with the count read from number_of_values.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Neither field has a default.
 */
data class TestNodeStats(
	val value: String,
	@JsonProperty("number_of_values") val count: Int
): Serializable
