/*
 * Compares the stored and the computed hash byte by byte each time isMatch is read.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * A data group's hash as the security object stores it and as computed from the bytes read from
 * the chip; the computed one is null when the data group was not read.
 */
class HashMatchResult(val storedHash: ByteArray?, val computedHash: ByteArray?) : Serializable {

    /**
     * False if either hash is null; two empty arrays match.
     */
    val isMatch: Boolean
        get() = storedHash != null && computedHash != null && storedHash.contentEquals(computedHash)
}
