/*
 * Lists the email access levels, each read from and written as the lowercase string in its
 * JsonProperty.
 */
package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty

enum class EmailAccess {
    @JsonProperty("no_email")
    NO_EMAIL,
    @JsonProperty("no_access")
    NO_ACCESS,
    @JsonProperty("require_captcha")
    REQUIRE_CAPTCHA,
    @JsonProperty("plaintext")
    PLAINTEXT
}
