/*
 * Holds one points entry bound by Jackson; snake_case JSON keys map through JsonProperty, and each
 * nullable field defaults to null when its key is absent.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

data class TestPointsObject(
    @JsonProperty("node_id")
    var nodeId: String? = null,
    @JsonProperty("student_id")
    var studentId: String? = null,
    @JsonProperty("grader_id")
    var graderId: String? = null,
    var points: String? = null,
    @JsonProperty("last_changed")
    var lastChanged: String? = null,
    var comment: String? = null
) : Serializable
