package pl.edu.velvaro.mobilny.entities.users

import com.fasterxml.jackson.annotation.JsonProperty as w_2

/**
 * Each constant is bound to the lowercase string in its annotation, so renaming a constant does
 * not change the value it maps to.
 */
enum class EmailAccess {
    @w_2("no_email")
    NO_EMAIL,
    @w_2("no_access")
    NO_ACCESS,
    @w_2("require_captcha")
    REQUIRE_CAPTCHA,
    @w_2("plaintext")
    PLAINTEXT
}
