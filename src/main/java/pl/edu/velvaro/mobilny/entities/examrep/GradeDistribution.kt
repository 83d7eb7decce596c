/*
 * Pairs a grade symbol with its percentage share, read from JSON by Jackson. A missing percentage
 * stays 0.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class GradeDistribution(
        @JsonProperty("grade_symbol")
        var gradeSymbol: String? = null,
        @JsonProperty("percentage")
        var percentage: Int = 0
) : Serializable
