package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as w_2

/**
 * Unlike TestGradeNodeDetails, unknown fields are not ignored here, and properties are mutable;
 * grade keeps its own name as the JSON key.
 */
data class TestGradeObject(
        @w_2("node_id") var nodeId: String? = null,
        @w_2("student_id") var studentId: String? = null,
        @w_2("grader_id") var graderId: String? = null,
        var grade: TestGrade? = null,
        @w_2("last_changed") var lastChanged: String? = null,
        @w_2("private_comment") var privateComment: String? = null,
        @w_2("public_comment") var public_comment: String? = null
) : Serializable
