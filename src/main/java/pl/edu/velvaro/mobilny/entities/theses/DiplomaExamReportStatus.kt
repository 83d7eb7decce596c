package pl.edu.velvaro.mobilny.entities.theses

import com.fasterxml.jackson.annotation.JsonProperty as JsonName

enum class DiplomaExamReportStatus {
    @JsonName("passed")
    PASSED,

    @JsonName("failed")
    FAILED,

    @JsonName("did_not_sit")
    DID_NOT_SIT,

    @JsonName("in_progress")
    IN_PROGRESS,

    @JsonName("grading")
    GRADING,
}
