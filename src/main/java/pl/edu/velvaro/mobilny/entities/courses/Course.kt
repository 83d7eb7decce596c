package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as JsonName

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term

/**
 * Every property defaults to null so the mapper can build an empty instance and fill only the
 * fields present in the response. Field names without a JsonName annotation use the Kotlin name as
 * the JSON key. The key "terms" maps to termsConducted.
 */
data class Course(
    var id: String? = null,
    var name: LangDict? = null,
    var attributes: List<Attribute>? = null,
    var description: LangDict? = null,
    var bibliography: LangDict? = null,
    @JsonName("short_description")
    var shortDescription: LangDict? = null,
    @JsonName("learning_outcomes")
    var learningOutcomes: LangDict? = null,
    @JsonName("assessment_criteria")
    var assessmentCriteria: LangDict? = null,
    @JsonName("practical_placement")
    var practicalPlacement: LangDict? = null,
    @JsonName("fac_id")
    var facId: String? = null,
    @JsonName("terms")
    var termsConducted: List<Term>? = null,
    @JsonName("homepage_url")
    var homepageUrl: String? = null,
    @JsonName("faculty_id")
    var facultyId: String? = null
) : Serializable {
}
