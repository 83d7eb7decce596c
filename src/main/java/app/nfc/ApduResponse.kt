package app.nfc

import java.math.BigInteger

/**
 * Serialises as optional data bytes followed by the two status bytes.
 */
data class ApduResponse(val sw1: StatusWord, val sw2: Int = 0, val data: String? = null) {

    fun toBytes(): ByteArray {
        val sw = byteArrayOf(sw1.code.toByte(), sw2.toByte())
        val dataBytes = when {
            data == null -> byteArrayOf()
            data.isEmpty() -> byteArrayOf()
            else -> {
                var leadingZeros = 0
                val dataLen = data.length

                // Counts leading '0' characters, which BigInteger would otherwise drop.
                while (leadingZeros < dataLen && data[leadingZeros] == '0') {
                    leadingZeros += 1
                }
                // one zero byte per leading '0' character, followed by the whole value
                ByteArray(leadingZeros) + getByteArrayOf(data)
            }
        }

        // Status word goes last, SW1 then SW2.
        return dataBytes + byteArrayOf(sw[0], sw[1])
    }

    private fun getByteArrayOf(data: String) =
            BigInteger(data, 16).toByteArray()
}
