/*
 * Serializable Jackson model linking a class group to its course unit.
 */
package pl.edu.velvaro.mobilny.entities.groups

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, and groupNumber is also read from "number" or "group_number".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ClassGroup(
    @JsonProperty("course_unit_id") var courseUnitId: String? = null,
    @JsonAlias("number", "group_number") var groupNumber: String? = null
) : Serializable
