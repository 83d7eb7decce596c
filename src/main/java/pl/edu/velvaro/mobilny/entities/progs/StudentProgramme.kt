/*
 * Holds one student-programme record as a serializable data class whose fields are all nullable
 * with null defaults, so Jackson can leave out any key.
 */
package pl.edu.velvaro.mobilny.entities.progs

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Only admissionDate is renamed, reading the admission_date key; the other properties bind by
 * their own names.
 */
data class StudentProgramme(
    var id: String? = null,
    var programme: Programme? = null,
    var stages: List<Stages>? = null,
    var status: ProgrammeStatus? = null,
    @JsonProperty("admission_date")
    var admissionDate: String? = null,
    var stageId: String? = null,
    var name: LangDict? = null
) : Serializable
