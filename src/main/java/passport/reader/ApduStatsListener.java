/*
 * Folds every plain APDU exchange into each ReadStats on the shared stack. For each stats object
 * it counts the command, adds command and response lengths to the byte totals, keeps the largest
 * lengths seen, and appends the status word to a run-length list of ShortCounter entries. Events
 * wrapped in secure messaging are skipped.
 */
package passport.reader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import net.sf.scuba.smartcards.ResponseAPDU;
import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.APDUListener;
import org.jmrtd.WrappedAPDUEvent;

public final class ApduStatsListener implements APDUListener {

    /**
     * Shared with whoever pushes and pops ReadStats; it is iterated live on each event without
     * locking.
     */
    public final Stack stats;

    public ApduStatsListener(Stack stats) {
        this.stats = stats;
    }

    @Override
    public final void exchangedAPDU(APDUEvent event) {
        Iterator iter = this.stats.iterator();
        while (iter.hasNext()) {
            ReadStats stat = (ReadStats) iter.next();
            // Secure-messaging (wrapped) events are not counted in any stats.
            if (event instanceof WrappedAPDUEvent) {
                continue;
            }

            stat.commandCount++;
            byte[] commandBytes = event.getCommandAPDU().getBytes();
            int commandLen = commandBytes.length;
            stat.sentBytes = (long) commandLen + stat.sentBytes;
            // errorCount is used here as the running maximum command length in bytes.
            if (commandLen > stat.errorCount) {
                stat.errorCount = commandLen;
            }

            ResponseAPDU response = event.getResponseAPDU();
            byte[] responseBytes = response.getBytes();
            int responseLen = responseBytes.length;
            stat.receivedBytes = (long) responseLen + stat.receivedBytes;
            // Likewise retryCount keeps the largest response length seen.
            if (responseLen > stat.retryCount) {
                stat.retryCount = responseLen;
            }

            int sw = response.getSW();
            // The cast keeps the 16-bit status word, so 0x9000 is stored as the short -28672.
            short status = (short) sw;
            ArrayList entries = stat.entries;
            boolean empty = entries.isEmpty();
            // Consecutive equal status words share one entry: for 9000, 9000, 6A82 the list gets
            // two entries and the first one's count is raised once.
            if (empty) {
                ShortCounter newEntry = new ShortCounter(status);
                entries.add(newEntry);
            } else {
                Object last = entries.get(entries.size() - 1);
                ShortCounter lastCounter = (ShortCounter) last;
                if (lastCounter.value == status) {
                    int count = lastCounter.count + 1;
                    lastCounter.count = count;
                } else {
                    ShortCounter newEntry = new ShortCounter(status);
                    entries.add(newEntry);
                }
            }
        }
    }
}
