/*
 * Lists a diploma exam report's possible states, each mapped by Jackson to a lowercase snake_case
 * JSON string.
 */
package pl.edu.velvaro.mobilny.entities.theses

import com.fasterxml.jackson.annotation.JsonProperty

enum class DiplomaExamReportStatus {
    @JsonProperty("passed")
    PASSED,

    @JsonProperty("failed")
    FAILED,

    @JsonProperty("did_not_sit")
    DID_NOT_SIT,

    @JsonProperty("in_progress")
    IN_PROGRESS,

    @JsonProperty("grading")
    GRADING,
}
