package app.buffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class FragmentBuffer implements Serializable {
	/// @brief Fields
	public byte[] data;
	/**
	 * write merges overlapping or touching ranges into one entry.
	 */
	public HashSet<ByteRange> ranges;

	/// @brief Copies input into data at start (growing data if needed) and merges the written range into ranges.
	public synchronized void write(final int start, int length, final byte[] input) { 
		// Needs data and ranges non-null and input holding at least length bytes.
		int pointerStart = start, pointerLength = length;

		if (pointerStart + pointerLength > data.length) {
			// Doubles the needed size: start 10, length 20, data length 16 gives 60.
			final int newLen = Math.max(pointerStart+pointerLength, data.length)*2;
			synchronized (this) { if (newLen > data.length) { final byte[] newData = new byte[newLen];
				// Old bytes keep their offsets and the new tail is zero.
				System.arraycopy(data, 0, newData, 0, data.length);
				data = newData;
			} }
		}

		// try to write
		System.arraycopy(input, 0, data, pointerStart, pointerLength);

		// scan and tune ranges
		for (final ByteRange nextRange : new ArrayList<>(ranges)) {
			// already covered by an existing range
			if (nextRange.start <= pointerStart && pointerStart+pointerLength <= nextRange.start + nextRange.length) return;

			// beginning in range --> move start pointer to start of range and extend length
			if (nextRange.start <= pointerStart && pointerStart <= nextRange.start + nextRange.length) {
				// Removing here is allowed because the loop walks a copy of ranges.
				ranges.remove(nextRange);
				// Existing 2..6 with a write at 4, length 6 gives start 2, length 8, covering
				// 2..9.
				pointerLength = pointerStart + pointerLength - nextRange.start;
				pointerStart  = nextRange.start;
			}

			// enclosing range --> take over range to be easy
			else if (pointerStart <= nextRange.start && nextRange.start + nextRange.length <= pointerStart+pointerLength) {
				ranges.remove(nextRange);
			}

			// end in range --> take over range to be easy
			else if (pointerStart <= nextRange.start && nextRange.start <= pointerStart+pointerLength) {
				// Stretches to the existing range's end: a write at 0, length 4 and a range at 3,
				// length 5 give length 8.
				pointerLength = nextRange.start + nextRange.length - pointerStart;
				ranges.remove(nextRange);
			}
		}

		// really append
		final ByteRange newRange = new ByteRange();
		// Set fields before adding, since the hash depends on them.
		newRange.start = pointerStart;
		newRange.length = pointerLength;
		ranges.add(newRange);
	}

	@Override public synchronized final boolean equals(final Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (!obj.getClass().equals(FragmentBuffer.class)) return false;

		final FragmentBuffer other = (FragmentBuffer)obj;
		if (other.data == null && this.data != null) return false;
		if (other.data != null && this.data == null) return false;
		if (other.ranges == null && this.ranges != null) return false;
		if (other.ranges != null && this.ranges == null) return false;

		return Arrays.equals(other.data, this.data)
			&& other.ranges.equals(this.ranges);
	}

	/// @brief Simple hash
	@Override public final int hashCode() {
		return 3 * Arrays.hashCode(data) + 2 * ranges.hashCode() + 7;
	}

	@Override public synchronized final String toString() {
		return "FragmentBuffer ["+data.length+", "+ranges+"]";
	}
};
