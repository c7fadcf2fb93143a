/*
 * Parses one MRZ line of at most 30 characters into document type, subtype and optional data, and
 * toString rebuilds a 30-character line with a fresh check digit. A wrong check digit is only
 * logged, not rejected. equals and hashCode use just these three fields, so trailing filler and
 * the check digit do not affect equality.
 */
package app.document2

import org.jmrtd.lds.icao.MRZInfo as MrzInfo
import java.io.Serializable
import java.util.Locale
import java.util.Objects
import java.util.logging.Logger

public class MrzLine(line: String) : Serializable {
    @JvmField
    public val documentType: String

    @JvmField
    public val documentSubtype: String

    @JvmField
    public val optionalData: String

    init {
        // Newlines are dropped anywhere, but inner spaces stay and count toward the 30-character
        // limit.
        val noSpaces = line.replace("\n", "")
        val trimmed = noSpaces.uppercase(Locale.getDefault()).trim { it <= ' ' }
        var paddedMrz = trimmed
        val len = paddedMrz.length
        if (len > 30) {
            throw IllegalArgumentException("Could not parse MRZ: MRZ string too long")
        }
        // Only a full 30-character line carries a check digit, so shorter input is parsed without
        // one.
        if (len == 30) {
            // Last character is the check digit
            val actualCd = paddedMrz.substring(29).toCharArray()[0]
            val content = paddedMrz.substring(0, 29)
            val expectedCd = MrzInfo.checkDigit(content)
            if (actualCd != expectedCd) {
                LOGGER.warning("Wrong check digit")
            }
        }
        // Input shorter than two characters makes these substring calls throw
        // StringIndexOutOfBoundsException.
        documentType = paddedMrz.substring(0, 1)
        documentSubtype = paddedMrz.substring(1, 2)
        // Capping at 29 keeps the check digit out of the optional data. For example, "ab12<3<<"
        // (length 8) gives type A, subtype B and optional data "12<3".
        val right = kotlin.math.min(len, 29)
        // Only the trailing '<' filler is dropped, inner '<' characters are kept
        optionalData = paddedMrz.substring(2, right)
                .trim { it <= ' ' }
                .trimEnd('<')
                .trim { it <= ' ' }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class comparison means a subclass instance never equals an MrzLine.
        if (other == null || javaClass != other.javaClass) return false
        val mrzLine = other as MrzLine
        return documentSubtype == mrzLine.documentSubtype && optionalData == mrzLine.optionalData && documentType == mrzLine.documentType
    }

    override fun hashCode(): Int {
        return Objects.hash(documentSubtype, optionalData, documentType)
    }

    override fun toString(): String {
        var line: String
        run {
            val sb = StringBuilder()
            sb.append(documentType)
            sb.append(documentSubtype)
            // Upper-case the optional data, replace invalid characters by '<' and pad it with '<' to 27 characters
            val width = 27
            require(optionalData.length <= width) { "Argument too wide (${optionalData.length} > $width)" }
            val formatted = StringBuilder()
            // Spaces and other characters outside digits, A-Z and '<' each become '<', so the
            // width stays fixed.
            for (c in optionalData.uppercase(Locale.getDefault()).trim { it <= ' ' }) {
                if ("<0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) == -1) {
                    formatted.append('<')
                } else {
                    formatted.append(c)
                }
            }
            while (formatted.length < width) {
                formatted.append("<")
            }
            sb.append(formatted.toString())
            // Type, subtype and the 27 padded characters make 29, so the check digit becomes the
            // 30th character, the length the constructor checks.
            sb.append(MrzInfo.checkDigit(sb.toString()))
            line = sb.toString()
        }
        return line
    }

    public companion object {
        @JvmField
        public val LOGGER: Logger = Logger.getLogger("nl.galtatia.mrtd.model")
    }
}
