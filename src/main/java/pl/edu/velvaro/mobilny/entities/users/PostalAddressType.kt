/*
 * Names the kinds of postal address, each matched to the lowercase JSON string in its
 * JsonProperty.
 */
package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty

enum class PostalAddressType {
    @JsonProperty("primary")
    PRIMARY,
    @JsonProperty("residence")
    RESIDENCE,
    @JsonProperty("correspondence")
    CORRESPONDENCE,
    @JsonProperty("other")
    OTHER
}
