/*
 * Accumulates timing and traffic counters for a read and turns them into a CardFileInfo on demand.
 */
package passport.reader;

import java.util.ArrayList;

public final class ReadStats {
    public final long startTime;
    public ReaderStatus state;
    public long sentBytes;
    public long receivedBytes;
    public int commandCount;
    public int errorCount;
    public int retryCount;
    public final ArrayList entries;

    public ReadStats() {
        this.startTime = System.currentTimeMillis();
        this.sentBytes = 0L;
        this.receivedBytes = 0L;
        this.commandCount = 0;
        this.errorCount = 0;
        this.retryCount = 0;
        this.entries = new ArrayList();
    }

    /**
     * elapsed is the milliseconds since construction, recomputed at each call, so later snapshots
     * report longer durations. state is null until some code assigns it.
     */
    public final CardFileInfo snapshot() {
        final long elapsed = System.currentTimeMillis() - startTime;
        final long sent = sentBytes;
        final long received = receivedBytes;
        final int commands = commandCount;
        final int errors = errorCount;
        final int retries = retryCount;
        return new CardFileInfo(elapsed, sent, received, commands, errors, retries, entries, state);
    }
}
