package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Enumeration of reasons why a grade cannot be edited.
 *
 * Responsibilities:
 *     - Carry information about the possible reason why StudentGrade is not editable.
 */
enum class WhyCannotEditGrade {
    /**
     * Each constant maps to the lowercase key given in its annotation, so renaming a constant
     * keeps its wire name.
     */
    @JsonProperty("resignation")
    RESIGNATION,

    @JsonProperty("inactive_links")
    INACTIVE_LINKS,

    @JsonProperty("inactive_links_only")
    INACTIVE_LINKS_ONLY,

    @JsonProperty("inactive_student")
    INACTIVE_STUDENT,

    @JsonProperty("missing_write_access")
    MISSING_WRITE_ACCESS,

    @JsonProperty("inactive_link")
    INACTIVE_LINK
}
