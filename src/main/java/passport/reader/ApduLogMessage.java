/*
 * Log message patterns for APDU reading; %d takes decimal numbers, and %x prints the response
 * status in hexadecimal.
 */
package passport.reader;

public enum ApduLogMessage {
    LDS_DG_START("Start reading data group %d, length %d"),
    APDU_RESPONSE("Received APDU: status %x, length %d");

    public final String message;

    ApduLogMessage(String str) {
        this.message = str;
    }
}
