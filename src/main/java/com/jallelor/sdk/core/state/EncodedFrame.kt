/*
 * Holds one encoded frame's bytes, timestamp, final and supplementary flags and optional bounds,
 * and defines equality, hashing and a short text form over them.
 */
package com.jallelor.sdk.core.state

import android.graphics.RectF

class EncodedFrame(
	val data: ByteArray,
	val isFinal: Boolean,
	val timestamp: Long,
	val isSupplementary: Boolean,
	val bounds: RectF?
) {

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is EncodedFrame) {
			return false
		}
		// The frame data is compared by reference, not by content
		if (data != other.data) {
			return false
		}
		if (isFinal != other.isFinal) {
			return false
		}
		if (timestamp != other.timestamp) {
			return false
		}
		if (isSupplementary != other.isSupplementary) {
			return false
		}
		// Two null bounds count as equal here.
		if (bounds != other.bounds) {
			return false
		}
		return true
	}

	override fun hashCode(): Int {
		// Equal frames share one array, so hashing its content still gives them the same hash
		// code.
		var result = data.contentHashCode()
		result = 31 * result + (if (isFinal) 1 else 0)
		result = 31 * result + timestamp.hashCode()
		result = 31 * result + (if (isSupplementary) 1 else 0)
		result = 31 * result + (bounds?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "EncodedFrame(isFinal=$isFinal, isSupplementary=$isSupplementary timestamp=$timestamp data size=${data.size}}"
	}
}
