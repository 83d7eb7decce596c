package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term

/**
 * Every property defaults to null so the mapper can build an empty instance and fill only the
 * fields present in the response. Field names without a JsonProperty annotation use the Kotlin name as
 * the JSON key. The key "terms" maps to termsConducted.
 */
data class Course(
    var id: String? = null,
    var name: LangDict? = null,
    var attributes: List<Attribute>? = null,
    var description: LangDict? = null,
    var bibliography: LangDict? = null,
    @JsonProperty("short_description")
    var shortDescription: LangDict? = null,
    @JsonProperty("learning_outcomes")
    var learningOutcomes: LangDict? = null,
    @JsonProperty("assessment_criteria")
    var assessmentCriteria: LangDict? = null,
    @JsonProperty("practical_placement")
    var practicalPlacement: LangDict? = null,
    @JsonProperty("fac_id")
    var facId: String? = null,
    @JsonProperty("terms")
    var termsConducted: List<Term>? = null,
    @JsonProperty("homepage_url")
    var homepageUrl: String? = null,
    @JsonProperty("faculty_id")
    var facultyId: String? = null
) : Serializable {
}
