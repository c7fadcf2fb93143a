/*
 * Pairs an index with an optional integer, with equality and hashing over both fields.
 */
package com.jallelor.sdk.core.state

public class FrameIndexPair(
    public val index: Int,
    public val value: Int?,
) {
    override fun equals(other: Any?): Boolean =
        this === other || other is FrameIndexPair &&
            index == other.index && value == other.value

    /**
     * A null value hashes as 0, so index 2 with null gives 62.
     */
    override fun hashCode(): Int = index * 31 + value.hashCode()

    override fun toString(): String = "a(for=$index, new=$value)"
}
