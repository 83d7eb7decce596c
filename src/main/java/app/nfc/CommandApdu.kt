package app.nfc

import java.nio.ByteBuffer

class CommandApdu {
    /**
     * The [commandApdu] array should contain a CommandAPDU object.
     * Note that in current implementation the p3 and data is not compulsory.
     */
    constructor(commandApdu: ByteArray) {
        // The header is four bytes (CLA, INS, P1, P2); anything shorter cannot be parsed.
        if (commandApdu.size < 4) {
            throw IllegalArgumentException("Argument is too short to be a proper apdu command")
        }

        val buffer = ByteBuffer.wrap(commandApdu)

        // Masking with 0xFF keeps values 0..255 instead of sign-extended negatives.
        cla = buffer.get().toInt() and 0xFF
        val insByte = buffer.get().toInt() and 0xFF
        // Null when the byte matches no known Instruction code.
        instruction = Instruction.values().firstOrNull { it.code == insByte }
        p1 = buffer.get().toInt() and 0xFF
        p2 = buffer.get().toInt() and 0xFF
    }

    override fun toString(): String =
"""
|CLS: $cla
|INS: $instruction
|P1: $p1
|P2: $p2
|Lc: null
|Le: null
|data: 
""".trimMargin()

    val cla: Int?
    val instruction: Instruction?
    val p1: Int?
    val p2: Int?
}
