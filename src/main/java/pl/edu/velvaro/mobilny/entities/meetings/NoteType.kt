/*
 * Maps the wire values "public" and "private" to two note types implementing ApiEnum.
 */
package pl.edu.velvaro.mobilny.entities.meetings

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.ApiEnum

enum class NoteType : ApiEnum<NoteType> {
    @JsonProperty("public")
    PUBLIC,

    @JsonProperty("private")
    PRIVATE;
}
