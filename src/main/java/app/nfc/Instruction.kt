package app.nfc

/**
 * Instructions of the APDU commands the card emulation answers, by their INS byte.
 */
enum class Instruction(val code: Int) {
    // Reads the chip UID of the cached library card
    GET_CHIP_UID(1)
}
