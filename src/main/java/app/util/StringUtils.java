/*
 * Converts int-coded enum constants between their codes and zero-based positions. For example,
 * values(3) gives [1, 2, 3] and ordinal(2) gives 1.
 */
package app.util;

/**
 * Int-coded enum constants: a type with n constants has the codes 1 to n, and 0 means unset.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The codes 1 to count, in order. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The zero-based position of a code. */
    public static int ordinal(int code) {
        return code - 1;
    }
}
