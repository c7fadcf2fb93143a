/*
 * Pairs the type of a QR code that was read with its decoded text. Both properties are required
 * and mutable. The class supplies value equality, hashing and a copy for use inside `VIZImage`.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

/**
 * This object contains various bits of data gathered from QR code reading.
 */
class VIZQRCodeSession(
    @get:JvmName("getQRCodeType")
    @set:JvmName("setQRCodeType")
    var qrCodeType: QRCodeType,
    @get:JvmName("getQRResult")
    @set:JvmName("setQRResult")
    var qrResult: String
) : Serializable {
    companion object {
        private const val serialVersionUID = -1L
    }

    /**
     * Builds a new session object, so calling a setter on the copy leaves the original unchanged,
     * although both share the same type and string values.
     */
    internal fun copy() = VIZQRCodeSession(qrCodeType, qrResult)

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // An exact class check keeps the comparison symmetric.
        if (o == null || VIZQRCodeSession::class.java != o.javaClass) return false
        val that = o as VIZQRCodeSession
        return qrCodeType == that.qrCodeType && qrResult == that.qrResult
    }

    /**
     * Uses the two properties that `equals` compares.
     */
    override fun hashCode(): Int = Objects.hash(qrCodeType, qrResult)

    /**
     * Unlike `VIZOCRSession`, this prints the full decoded QR text.
     */
    override fun toString(): String {
        return "VIZQRCodeSession{" +
                "qrCodeType=" + qrCodeType +
                ", qrResult='" + qrResult + '\'' +
                "}"
    }
}
