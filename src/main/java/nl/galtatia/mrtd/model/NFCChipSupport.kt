/*
 * Four states for a document's chip; UNKNOWN is separate from NO_NFC_CHIP and UNSUPPORTED.
 */
package nl.galtatia.mrtd.model

/**
 * Whether the document has a chip that can be read.
 */
enum class NFCChipSupport {
    NO_NFC_CHIP,
    SUPPORTED,
    UNKNOWN,
    UNSUPPORTED
}
