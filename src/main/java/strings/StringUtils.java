package strings;

public final class StringUtils {
    private StringUtils() {
    }

    /** Appends value and then suffix to builder, and returns the whole text. */
    public static String appendWithSuffix(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
