/*
 * Static text helpers built on StringBuilder and Java string concatenation.
 */
package strings;

public final class StringUtils {
    /**
     * Private, so the class can't be instantiated from outside.
     */
    private StringUtils() {
    }

    /** Appends value and then suffix to builder, and returns the whole text. */
    public static String appendWithSuffix(StringBuilder builder, int value, String suffix) {
        // The builder itself is modified: a builder holding "a", value 3 and suffix "s" leaves it
        // holding "a3s".
        return builder.append(value).append(suffix).toString();
    }

    /** The two joined as text; a null becomes "null". */
    public static String concat(String first, Object second) {
        return first + second;
    }
}
