package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty as w_2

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
    @w_2("resignation")
    RESIGNATION,

    @w_2("inactive_links")
    INACTIVE_LINKS,

    @w_2("inactive_links_only")
    INACTIVE_LINKS_ONLY,

    @w_2("inactive_student")
    INACTIVE_STUDENT,

    @w_2("missing_write_access")
    MISSING_WRITE_ACCESS,

    @w_2("inactive_link")
    INACTIVE_LINK
}
