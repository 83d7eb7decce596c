/*
 * Holds a survey as Jackson reads it from JSON, with snake_case fields mapped through
 * JsonProperty. Every property has a default, so a missing field becomes null, false or zero. It
 * implements java.io.Serializable, so Java serialization fails at runtime unless the nested User,
 * Group, Unit, LangDict and SurveyQuestion values are serializable too.
 */
package pl.edu.velvaro.mobilny.entities.surveys

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor. The
 * counts default to 0, so an absent count cannot be told apart from a real zero.
 */
data class Survey(
        val lecturer : User? = null,
        val id: String? = null,
        val questions: List<SurveyQuestion>? = null,
        val group: Group? = null,
        val name: LangDict? = null,
        val headline_html: String? = null,
        @JsonProperty("has_final_comment") val hasFinalComment: Boolean = false,
        @JsonProperty("can_be_commented") val canBeCommented: Boolean = false,
        @JsonProperty("survey_type") val surveyType: String? = null,
        @JsonProperty("can_i_fill_out") val canIFillOut: Boolean = false,
        @JsonProperty("did_i_fill_out") val didIFillOut: Boolean = false,
        val faculty: pl.edu.velvaro.mobilny.entities.fac.Unit? = null,
        @JsonProperty("filled_out_count") val filledOutCount: Int = 0,
        @JsonProperty("entitled_count") val entitledCount: Int = 0,
        @JsonProperty("can_i_view_results") val canIViewResults: Boolean = false,
        @JsonProperty("why_cant_i_view_results") val whyCantIViewResults: String? = null,
        @JsonProperty("groups_conducted") val groupsConducted: List<Group>? = null,
        @JsonProperty("start_date") val startDate: String? = null,
        @JsonProperty("end_date") val endDate: String? = null

) : java.io.Serializable
