package com.jallelor.sdk.core.state

public class QualityFrameData(public val data: ByteArray) {

    // Arrays are compared by reference here, while the hash is content based.
    override fun equals(other: Any?): Boolean =
        this === other || other is QualityFrameData &&
            data == other.data

    /**
     * The hash follows the array contents, so changing data after use as a key moves its bucket.
     */
    override fun hashCode(): Int = data.contentHashCode()

    override fun toString(): String = "QualityFrameData(data=${data.contentToString()})"
}
