package pl.edu.velvaro.mobilny.entities.csgroups

import com.fasterxml.jackson.annotation.JsonProperty as w_2

/**
 * The only field has no default, so a response without custom_group_id cannot be built into this
 * class.
 */
data class CustomGroupCreateResponse(
    @w_2("custom_group_id") val customGroupId: String
)
