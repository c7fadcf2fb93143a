/*
 * Shared state of one document read that each ReadStep reads and updates. It holds the card
 * transceiver, trace and error logs, cached document bytes, access-control state, security infos,
 * data-group lists and the overall ReaderStatus. The constructor starts every access-control
 * status and mode at 1 and the state at READING. handleException folds a failure into the state.
 * It downgrades to FAILED_CAN_CONTINUE, or escalates to FAILED_FATAL when the connection is lost
 * or, on request, when certain status words appear in the exception or its causes.
 */
package passport.reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import passport.apdu.AbstractPassportService;
import net.sf.scuba.smartcards.CardServiceException;
import passport.model.Snapshot;

public final class ReadingSession {
    public final DocumentData documentData;
    public final AbstractPassportService transceiver;
    public final CardReader cardReader;
    public final TraceLog events;
    public final ErrorLogger errors;
    public final AccessState accessState;
    public final ArrayList securityInfos;
    public final ArrayList sodGroups;
    public final ArrayList comGroups;
    public final HashMap fileCache;
    public final Stack commandStack;
    public Snapshot secureChannel;
    public ResultHolder comFile;
    public ResultHolder sodFile;
    public ArrayList readGroups;
    public ArrayList pendingGroups;
    public ReaderStatus state;

    public ReadingSession(final Stack commandStack, final AbstractPassportService transceiver, final CardReader cardReader, final TraceLog events, final ErrorLogger errors, final DocumentData documentData) {
        final AccessState accessState = new AccessState();
        accessState.bacStatus = 1;
        accessState.paceStatus = 1;
        accessState.terminalAuthStatus = 1;
        accessState.chipAuthStatus = 1;
        accessState.paceMode = 1;
        accessState.taMode = 1;
        this.accessState = accessState;
        this.securityInfos = new ArrayList();
        this.comGroups = new ArrayList(16);
        this.sodGroups = new ArrayList();
        this.fileCache = new HashMap();
        this.secureChannel = new Snapshot();
        final ReaderStatus reading = ReaderStatus.READING;
        // code is assigned on the enum constant itself, so every holder of READING sees the value
        // 2.
        reading.code = 2;
        this.state = reading;
        this.commandStack = commandStack;
        this.transceiver = transceiver;
        this.cardReader = cardReader;
        this.events = events;
        this.errors = errors;
        this.documentData = documentData;
    }

    /**
     * ReaderStatusSwitchMap turns the current state into a case number. Cases 2 to 4 keep the
     * current state; case 1, case 5 and unmapped states become FAILED_CAN_CONTINUE with code 1.
     * Later checks can still raise the state to FAILED_FATAL.
     */
    public final void handleException(final Exception ex, final boolean inspectCauses) {
        Throwable current = ex;
        ReaderStatus state = this.state;
        final int mapped = ReaderStatusSwitchMap.$SwitchMap$passport$reader$ReaderStatus[state.ordinal()];
        final ReaderStatus canContinue = ReaderStatus.FAILED_CAN_CONTINUE;
        switch (mapped) {
            case 1:
            case 5:
                canContinue.code = 1;
                state = canContinue;
                break;
            case 2:
            case 3:
            case 4:
                break;
            default:
                canContinue.code = 1;
                state = canContinue;
                break;
        }
        this.state = state;
        // Covers the case where the state was already FAILED_CAN_CONTINUE and kept by the switch
        // while its code was 2; the code is then reset to 1.
        if (state == canContinue && state.code == 2) {
            canContinue.code = 1;
            this.state = canContinue;
        }
        // A lost connection is fatal with code 3 whether or not inspectCauses is set.
        if (!this.transceiver.isConnectionLost(ex)) {
            if (inspectCauses) {
                // Status words 0x6882, 0x6982 and 0x6988 (secure messaging / security status) end the read.
                if (ex instanceof CardServiceException) {
                    final short statusWord = (short) ((CardServiceException) ex).getSW();
                    if (statusWord == 26754 || statusWord == 27010 || statusWord == 27016) {
                        final ReaderStatus fatal = ReaderStatus.FAILED_FATAL;
                        fatal.code = 3;
                        this.state = fatal;
                        return;
                    }
                }
                // Walks the cause chain after the top exception has been checked. It stops at a
                // null cause or an exception that is its own cause; the first matching status word
                // makes the state fatal.
                while (true) {
                    final Throwable cause = current.getCause();
                    if (cause == null || current == cause) {
                        return;
                    }
                    if (cause instanceof CardServiceException) {
                        final short statusWord = (short) ((CardServiceException) cause).getSW();
                        if (statusWord == 26754 || statusWord == 27010 || statusWord == 27016) {
                            final ReaderStatus fatal = ReaderStatus.FAILED_FATAL;
                            fatal.code = 3;
                            this.state = fatal;
                            return;
                        }
                    }
                    current = cause;
                }
            }
            // Without inspectCauses, a failure that is not a lost connection changes the state
            // only through the downgrade above.
            return;
        }
        final ReaderStatus fatal = ReaderStatus.FAILED_FATAL;
        fatal.code = 3;
        this.state = fatal;
    }
}
