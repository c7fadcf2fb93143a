/*
 * Names where a QR code came from: the SDK or the server.
 */
package nl.galtatia.mrtd.model

enum class QRCodeSource {
    SDK,
    SERVER
}
