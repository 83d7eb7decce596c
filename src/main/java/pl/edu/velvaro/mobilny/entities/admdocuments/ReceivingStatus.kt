package pl.edu.velvaro.mobilny.entities.admdocuments

import com.fasterxml.jackson.annotation.JsonProperty as w_2

/**
 * The key "Err" maps onto ERR; OK is matched by its own name.
 */
enum class ReceivingStatus {
    OK, @w_2("Err") ERR
}
