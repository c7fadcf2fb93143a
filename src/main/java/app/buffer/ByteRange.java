package app.buffer;

import java.io.Serializable;

/// @brief Range of bytes inside a FragmentBuffer, given by start offset and length
public final class ByteRange implements Serializable {
	/// @brief Fields
	public int start, length;

	/**
	 * Equal when start and length match; the exact-class check rejects any other type.
	 */
	@Override public final boolean equals(final Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (!obj.getClass().equals(ByteRange.class)) return false; 

		final ByteRange other = (ByteRange)obj;
		return other.start == start && other.length == length;
	}

	/// @brief Simple hash
	@Override public final int hashCode() { return 3 * (2 * start) + 5 * length; }

	@Override public final String toString() {
		// End is inclusive: start 4, length 3 prints [4 .. 6 (3)].
		return "["+start+" .. "+(start+length-1)+" ("+length+")]";
	}
};
