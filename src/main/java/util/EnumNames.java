/*
 * Holds only static methods, and its private constructor prevents instances. The default case
 * returns the text "null", not a null reference, so the result can always be put into a log
 * message.
 */
package util;

/** Names of the int-coded preference orders (see app.util.StringUtils), for log messages. */
public final class EnumNames {
    private EnumNames() {
    }

    /** Code 1 prefers ECDH, code 2 prefers DH; any other code gives "null". */
    public static String agreementOrderName(final int order) {
        switch (order) {
            case 1:
                return "PREFER_ECDH_OVER_DH";
            case 2:
                return "PREFER_DH_OVER_ECDH";
            default:
                return "null";
        }
    }
}
