package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.ApiEnum

/**
 * Only the two wire values public and private are mapped.
 */
enum class NoteType : ApiEnum<NoteType> {
    @w_2("public")
    PUBLIC,

    @w_2("private")
    PRIVATE;
}
