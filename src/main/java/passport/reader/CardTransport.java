package passport.reader;

import java.util.TreeMap;

import net.sf.scuba.smartcards.CardFileInputStream;

import nl.galtatia.mrtd.model.CAResult;
import org.jmrtd.lds.SODFile;
import org.jmrtd.protocol.AAResult;

import passport.model.DocumentType;
import passport.model.Snapshot;

/**
 * Verifies what was read from a chip (passive authentication, active authentication and EAC chip
 * authentication) and records each result in a Snapshot.
 */
public interface CardTransport {

    boolean checkSecurityObject(CardFileInputStream file, ReadingSession session, Snapshot snapshot);

    /** Checks the EAC chip authentication response against DG14; records the EAC-CA result. */
    boolean verifyActiveAuth(DocumentType docInfo, CAResult caResult, byte[] dg14, Snapshot snapshot);

    /** Checks the active authentication signature; records the AA result. */
    boolean verifyChipAuth(DocumentType docInfo, AAResult aaResult, Snapshot snapshot);

    /** Checks the document signer's certificate chain; records the chain result. */
    void storeData(SODFile sodFile, Snapshot snapshot);

    /** Compares the data groups' hashes with the SOD's; records the hashes result. */
    void sendData(TreeMap dataGroups, SODFile sodFile, Snapshot snapshot);

    /** Checks the SOD's signature; records the signature result. */
    void clearState(SODFile sodFile, Snapshot snapshot);

    Snapshot verify(DocumentType docInfo, ReaderConfig config, TreeMap dataGroups, SODFile sodFile,
                    AAResult aaResult, CAResult caResult);

    void cancel();
}
