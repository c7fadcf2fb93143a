/*
 * Loads the COM and SOD files, using bytes already held in session.documentData when they parse
 * and otherwise reading them from the card. It then fills session.comGroups and session.sodGroups
 * with the data-group numbers each file lists. A COM failure is only logged. A failed or
 * unparsable SOD marks the session FAILED_FATAL and sets the hash, signature and chain statuses of
 * the secure channel. The two group lists are compared, a difference is logged, and the step ends
 * with an entry carrying the session state.
 */
package passport.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import passport.model.DocumentType;
import passport.model.Snapshot;
import net.sf.scuba.smartcards.CardServiceException;
import org.jmrtd.lds.SODFile;

public final class ComSodReader implements ReadStep
{
    public final DocumentType docType;

    public ComSodReader(final DocumentType docType)
    {
        this.docType = docType;
    }

    public final void execute(final ReadingSession session)
    {
        final ReaderStatus fatalFailure = ReaderStatus.FAILED_FATAL;
        final TraceLog events = session.events;
        final ErrorLogger errors = session.errors;
        events.logFlagEntry(ReadingProgressMessage.READ_COM_SOD_START);
        // Reset before each read, so a read that throws leaves null here instead of an earlier
        // value.
        session.comFile = null;
        try
        {
            session.comFile = this.readComFile(session);
            if (session.comFile.value == null)
            {
                throw new NullPointerException("Interpreted object was null");
            }
        }
        catch (Exception comError)
        {
            // inspectCauses is false, so status words are not examined; a lost connection still
            // makes the state FAILED_FATAL.
            session.handleException(comError, false);
            events.logThrowable(ReadingErrorMessage.READ_COM_FAILED, comError);
            errors.log(Level.WARNING, comError);
        }
        session.sodFile = null;
        try
        {
            session.sodFile = this.readSodFile(session);
            if (session.sodFile.value == null)
            {
                throw new NullPointerException("Interpreted security object was null");
            }
        }
        catch (Exception sodError)
        {
            session.handleException(sodError, false);
            // If handleException has already made the state FAILED_FATAL, its code is kept and the
            // SOD failure is not logged here.
            if (session.state != fatalFailure)
            {
                fatalFailure.code = 6;
                session.state = fatalFailure;
                events.logThrowable(ReadingErrorMessage.READ_SOD_FAILED, sodError);
                errors.log(Level.WARNING, sodError);
            }
        }
        final ArrayList sodGroups = session.sodGroups;
        sodGroups.clear();
        if (session.sodFile != null && session.sodFile.value != null)
        {
            final SODFile sodData = (SODFile)session.sodFile.value;
            final Logger logger = MrtdDocumentUtil.LOGGER;
            final ArrayList list = new ArrayList();
            // The hash map keys are sorted ascending so the list can be compared with the COM
            // list; for example, keys {14, 2, 1} become [1, 2, 14].
            list.addAll(sodData.getDataGroupHashes().keySet());
            Collections.sort(list);
            sodGroups.addAll(list);
        }
        else
        {
            final Snapshot secureChannel = session.secureChannel;
            // Without a usable SOD, all three verification statuses are set to (2, 11) with no
            // details.
            secureChannel.setHashesStatus(2, 11, null);
            secureChannel.setSignatureStatus(2, 11);
            secureChannel.setChainStatus(2, 11, null);
            if (session.state != fatalFailure)
            {
                fatalFailure.code = 6;
                session.state = fatalFailure;
            }
        }
        final ArrayList comGroups = session.comGroups;
        comGroups.clear();
        if (session.comFile != null && session.comFile.value != null)
        {
            // The COM list stays empty when the COM could not be read or parsed.
            comGroups.addAll(MrtdDocumentUtil.getDataGroupNumbers(this.docType, session.comFile.value));
        }
        // ArrayList.equals compares elements in order, so the lists match only when
        // getDataGroupNumbers yields the same numbers in the same ascending order. A mismatch is
        // only logged and does not change the state.
        if (!sodGroups.equals(comGroups))
        {
            events.logStringEntry(ReadingErrorMessage.READ_COM_SOD_DG_NUMBERS_NOT_EQUAL, "COM: " + comGroups.toString() + ", SOD: " + sodGroups.toString());
        }
        events.logEnumEntry(ReadingEndMessage.READ_COM_SOD_END, session.state);
    }

    /**
     * Cached bytes are reused only if they parse to a non-null value. Otherwise the file is read
     * from the card again and the cache is overwritten. Document types outside the two mapped
     * ordinals throw IllegalArgumentException.
     */
    public final ResultHolder readComFile(final ReadingSession session) throws IOException, CardServiceException
    {
        if (session.documentData.comBytes != null)
        {
            final ResultHolder parsedCom = MrtdDocumentUtil.parseDocument(this.docType, session.documentData.comBytes, session.events);
            if (parsedCom.value != null)
            {
                return parsedCom;
            }
        }
        final Logger logger = MrtdDocumentUtil.LOGGER;
        final int n = DocumentTypeSwitchMap.$SwitchMap$passport$model$DocumentType[this.docType.ordinal()];
        byte[] array = null;
        switch (n)
        {
            case 1:
            {
                array = MrtdDocumentUtil.readFileBytes(session.transceiver, (short)286);
                break;
            }
            case 2:
            {
                array = MrtdDocumentUtil.readFileBytes(session.transceiver, (short)30);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unsupported document type " + this.docType);
            }
        }
        // The raw bytes are cached before parsing, so they stay stored even if this parse yields
        // no value.
        session.documentData.comBytes = array;
        return MrtdDocumentUtil.parseDocument(this.docType, session.documentData.comBytes, session.events);
    }

    /**
     * Works the same way as readComFile, with the SOD cache field, the security-object parser and
     * different file identifiers.
     */
    public final ResultHolder readSodFile(final ReadingSession session) throws IOException, CardServiceException
    {
        if (session.documentData.sodBytes != null)
        {
            final ResultHolder parsedSod = MrtdDocumentUtil.parseSecurityObject(this.docType, session.documentData.sodBytes, session.events);
            if (parsedSod.value != null)
            {
                return parsedSod;
            }
        }
        final Logger logger = MrtdDocumentUtil.LOGGER;
        final int n = DocumentTypeSwitchMap.$SwitchMap$passport$model$DocumentType[this.docType.ordinal()];
        byte[] array2 = null;
        switch (n)
        {
            case 1:
            {
                array2 = MrtdDocumentUtil.readFileBytes(session.transceiver, (short)285);
                break;
            }
            case 2:
            {
                array2 = MrtdDocumentUtil.readFileBytes(session.transceiver, (short)29);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unsupported document type " + this.docType);
            }
        }
        session.documentData.sodBytes = array2;
        return MrtdDocumentUtil.parseSecurityObject(this.docType, session.documentData.sodBytes, session.events);
    }
}
