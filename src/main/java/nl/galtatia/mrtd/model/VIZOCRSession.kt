package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

/**
 * This object contains various bits of data gathered from MRZ reading.
 */
class VIZOCRSession : Serializable {
    /**
     * @return The MRZ type that was used to capture the MRZ
     */
    var mrzType: MRZType

    /**
     * @return The MRZ that was detected
     */
    @get:JvmName("getMRZ")
    val mrz: String

    internal constructor(mrzType: MRZType, mrz: String) {
        this.mrzType = mrzType
        this.mrz = mrz
    }

    internal fun copy() = VIZOCRSession(mrzType, mrz)

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val vizOCRSession = o as VIZOCRSession
        return mrzType === vizOCRSession.mrzType &&
                mrz == vizOCRSession.mrz
    }

    override fun hashCode() = Objects.hash(mrzType, mrz)

    /**
     * The MRZ is masked so logging a session never prints it.
     */
    override fun toString() = "VIZOCRSession [mrzType=$mrzType, MRZ=***]"

    companion object {
        private const val serialVersionUID = -1L

        @JvmStatic
        fun withMRZ(mrzType: MRZType, mrz: String): VIZOCRSession {
            // Newlines are removed only for the length check. For example, a two-line MRZ is
            // checked as one joined string.
            val strippedMRZ = mrz.replace("\n", "")
            // With newlines and surrounding whitespace removed, validate the correct length
            if (!mrzType.hasProperLength(strippedMRZ.trim { it <= ' ' })) {
                // The message reports the expected length without newlines, one fewer than the
                // line count.
                throw IllegalArgumentException(
                    "MRZ type " + mrzType.name +
                            "Should be " + mrzType.totalLength +
                            " long excluding " + (mrzType.lineCount - 1) + " newlines"
                )
            }
            // Stores the MRZ as given, newlines included, not the stripped copy.
            return VIZOCRSession(mrzType, mrz)
        }
    }
}
