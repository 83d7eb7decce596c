/*
 * Two-valued outcome status; ERR is read and written as "Err", OK as "OK".
 */
package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty

enum class ReceivingStatus {
    OK, @JsonProperty("Err") ERR
}
