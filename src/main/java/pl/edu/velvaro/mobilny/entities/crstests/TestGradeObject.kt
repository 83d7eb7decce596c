/*
 * Mutable record of one grade for one student on one node, with grader, last-change time and
 * private and public comments, bound to snake_case JSON keys.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Without ignoreUnknown, extra keys fail deserialization unless the mapper disables that;
 * lastChanged stays a raw string.
 */
data class TestGradeObject(
        @JsonProperty("node_id") var nodeId: String? = null,
        @JsonProperty("student_id") var studentId: String? = null,
        @JsonProperty("grader_id") var graderId: String? = null,
        var grade: TestGrade? = null,
        @JsonProperty("last_changed") var lastChanged: String? = null,
        @JsonProperty("private_comment") var privateComment: String? = null,
        @JsonProperty("public_comment") var public_comment: String? = null
) : Serializable
