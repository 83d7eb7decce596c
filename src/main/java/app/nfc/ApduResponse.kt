package app.nfc

/**
 * Serialises as optional data bytes followed by the two status bytes.
 */
data class ApduResponse(val sw1: StatusWord, val sw2: Int = 0, val data: String? = null) {

    fun toBytes(): ByteArray {
        val sw = byteArrayOf(sw1.code.toByte(), sw2.toByte())
        val dataBytes = when {
            data == null -> byteArrayOf()
            data.isEmpty() -> byteArrayOf()
            else -> getByteArrayOf(data)
        }

        // Status word goes last, SW1 then SW2.
        return dataBytes + byteArrayOf(sw[0], sw[1])
    }

    // Two hex characters a byte, so leading zero bytes stay and no sign byte is added.
    private fun getByteArrayOf(data: String) =
            data.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
