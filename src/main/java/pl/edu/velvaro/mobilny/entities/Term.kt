package pl.edu.velvaro.mobilny.entities

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias as c_2
import com.fasterxml.jackson.annotation.JsonProperty as w_2

/**
 * Several fields carry two annotations, so order_key or order, start_date or date_from, and
 * end_date or date_to each fill the same property; every field stays nullable.
 */
data class Term(
    var id: String? = null,
    @w_2("order_key") @c_2("order")
    var orderKey: Int? = null,
    var name: LangDict? = null,
    @w_2("start_date") @c_2("date_from")
    var startDate: String? = null,
    @w_2("end_date") @c_2("date_to")
    var endDate: String? = null,
    @w_2("finish_date")
    var finishDate: String? = null,
    @w_2("is_active")
    var isActive: Boolean? = null
) : Serializable
