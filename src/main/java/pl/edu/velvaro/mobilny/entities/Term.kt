/*
 * Describes a term with a bilingual name, an ordering key, date strings and an active flag, all
 * filled by Jackson.
 */
package pl.edu.velvaro.mobilny.entities

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JsonAlias lets orderKey, startDate and endDate also read the keys order, date_from and date_to,
 * while output uses the JsonProperty names; dates stay unparsed strings.
 */
data class Term(
    var id: String? = null,
    @JsonProperty("order_key") @JsonAlias("order")
    var orderKey: Int? = null,
    var name: LangDict? = null,
    @JsonProperty("start_date") @JsonAlias("date_from")
    var startDate: String? = null,
    @JsonProperty("end_date") @JsonAlias("date_to")
    var endDate: String? = null,
    @JsonProperty("finish_date")
    var finishDate: String? = null,
    @JsonProperty("is_active")
    var isActive: Boolean? = null
) : Serializable
