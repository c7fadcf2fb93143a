/*
 * Kind of QR code content, with UNKNOWN for anything else.
 */
package nl.galtatia.mrtd.model

enum class QRCodeType {
    DUTCH_BSN,
    UNKNOWN
}
