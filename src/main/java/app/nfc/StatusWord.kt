/*
 * Each constant's code becomes the SW1 byte in ApduResponse.toBytes.
 */
package app.nfc

enum class StatusWord(val code: Int) {
    SUCCESS(0x90),
    ERROR(0x6F),
    INSTRUCTION_NOT_SUPPORTED(0x6D),
    CLASS_NOT_SUPPORTED(0x6E)
}
