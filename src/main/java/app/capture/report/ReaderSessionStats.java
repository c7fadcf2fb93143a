/*
 * An immutable snapshot of one reader session: six int counts and sizes plus a status string, all
 * fixed in the constructor and never changed afterwards.
 */
package app.capture.report;

public final class ReaderSessionStats {

    private final int apduEventCount;
    private final int bytesReceived;
    private final int bytesSent;
    private final int duration;
    private final int maxCommandAPDUSize;
    private final int maxResponseAPDUSize;

    private final String readerStatus;

    /**
     * Arguments are stored exactly as given, in parameter order. Nothing rejects negative numbers
     * or a null status, so callers must pass values that already make sense.
     */
    public ReaderSessionStats(
            int apduEventCount,
            int bytesReceived,
            int bytesSent,
            int duration,
            int maxCommandAPDUSize,
            int maxResponseAPDUSize,
            String readerStatus
    ) {
        this.apduEventCount = apduEventCount;
        this.bytesReceived = bytesReceived;
        this.bytesSent = bytesSent;
        this.duration = duration;
        this.maxCommandAPDUSize = maxCommandAPDUSize;
        this.maxResponseAPDUSize = maxResponseAPDUSize;
        this.readerStatus = readerStatus;
    }
}
