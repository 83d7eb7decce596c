package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty as w_2

/**
 * The annotation strings, not the constant names, are what each value is matched against.
 */
enum class PostalAddressType {
    @w_2("primary")
    PRIMARY,
    @w_2("residence")
    RESIDENCE,
    @w_2("correspondence")
    CORRESPONDENCE,
    @w_2("other")
    OTHER
}
