/*
 * Records the outcome of the secondary access-control stage of a read in the session's
 * AccessState. It writes a start flag and an end entry to the session trace log around that work.
 * PACE state is set from whether the session's security infos hold any PACE info and whether PACE
 * has already completed. Terminal-authentication state is chosen by document type through
 * DocumentTypeMap. For the first mapped type it depends on DG14 being in the SOD group list and on
 * a TerminalAuthenticationInfo being present, so session.sodGroups must already be filled, as
 * ComSodReader does.
 */
package passport.reader;

import java.util.ArrayList;
import java.util.List;

import app.navigation.args.CommonUtils;
import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.TerminalAuthenticationInfo;
import passport.model.DocumentType;

public final class AccessControlStep implements ReadStep
{
    public final DocumentType docType;
    public final ReadConfig config;
    public final AccessKeySpec accessKey;
    /**
     * The list given to the constructor; execute reads the session's own securityInfos for its
     * PACE and terminal-authentication checks.
     */
    public final ArrayList securityInfos;
    public final ActiveAuthVerifier fallback;

    public AccessControlStep(final DocumentType docType, final ReadConfig config, final AccessKeySpec accessKey, final ArrayList securityInfos, final ActiveAuthVerifier fallback)
    {
        this.docType = docType;
        this.config = config;
        this.accessKey = accessKey;
        this.securityInfos = securityInfos;
        this.fallback = fallback;
    }

    public final void execute(final ReadingSession session) {
        final TraceLog events = session.events;
        events.logFlagEntry(ReadingProgressMessage.SECONDARY_ACCESS_CONTROL_START);
        final ArrayList sodGroups = session.sodGroups;
        final ArrayList securityInfos = session.securityInfos;
        // With no PACE info, PACE is set to (2, 4). Otherwise it is set to (3, 3) only if it has
        // not completed, so a completed PACE keeps its key, info and result, which setPaceState
        // would otherwise null.
        if (ComparisonUtils.filterPaceInfos(securityInfos).isEmpty()) {
            final AccessState accessState = session.accessState;
            accessState.setPaceState(2, 4, null, null, null);
        }
        else {
            final AccessState accessState2 = session.accessState;
            if (!CommonUtils.isCompletedState(accessState2.paceStatus)) {
                final AccessState accessState3 = session.accessState;
                accessState3.setPaceState(3, 3, null, null, null);
            }
        }
        // DOCUMENT_TYPE_CASES turns the enum ordinal into the case number used below; ordinals it
        // does not map reach the default branch.
        switch (DocumentTypeMap.DOCUMENT_TYPE_CASES[this.docType.ordinal()]) {
            case 1: {
                // Terminal authentication needs DG14 and a terminal authentication info.
                if (!sodGroups.contains(14)) {
                    final AccessState accessState4 = session.accessState;
                    accessState4.setTaState(2, 4, null);
                    break;
                }
                final ArrayList<TerminalAuthenticationInfo> list = new ArrayList<TerminalAuthenticationInfo>();
                // A null security info list is treated like an empty one, which ends in the (2, 4)
                // state below.
                if (securityInfos != null) {
                    for (final SecurityInfo o : (ArrayList<SecurityInfo>) securityInfos) {
                        if (o instanceof TerminalAuthenticationInfo) {
                            list.add((TerminalAuthenticationInfo)o);
                        }
                    }
                }
                if (list.isEmpty()) {
                    final AccessState accessState5 = session.accessState;
                    accessState5.setTaState(2, 4, null);
                    break;
                }
                final AccessState accessState6 = session.accessState;
                // The (3, 3) state is written only while terminal authentication is still at its
                // initial value 1, which ReadingSession sets; any status set earlier is left
                // unchanged.
                if (accessState6.terminalAuthStatus == 1) {
                    final AccessState accessState7 = session.accessState;
                    accessState7.setTaState(3, 3, null);
                    break;
                }
                break;
            }
            case 2: {
                final AccessState accessState8 = session.accessState;
                accessState8.setTaState(2, 4, null);
                break;
            }
            default: {
                final AccessState accessState9 = session.accessState;
                accessState9.setTaState(1, 1, null);
                break;
            }
        }
        final boolean sodIgnore = this.config.sodIgnore;
        if (DocumentType.ICAO_MRTD.equals(this.docType) && CommonUtils.isCompletedState(session.accessState.terminalAuthStatus)) {
            final List securityInfos2 = this.securityInfos;
            if (securityInfos2 != null) {
                securityInfos2.isEmpty();
            }
        }
        final TraceLog traceLog = events;
        final ReadingEndMessage secondaryAccessControlEnd = ReadingEndMessage.SECONDARY_ACCESS_CONTROL_END;
        final ReaderStatus status = session.state;
        // The end entry carries the session state as it stands after this step, including failures
        // recorded by earlier steps.
        traceLog.logEnumEntry(secondaryAccessControlEnd, status);
    }
}
