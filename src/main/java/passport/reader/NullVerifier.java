/*
 * Transport that performs no checks: checkSecurityObject just returns false, and the other check
 * methods record status 3 with detail 7 in the snapshot and return false or nothing. verify builds
 * a fresh snapshot with all five statuses set that way, passing the given AA and CA results
 * through, and returns a copy.
 */
package passport.reader;

import java.util.TreeMap;

import net.sf.scuba.smartcards.CardFileInputStream;
import nl.galtatia.mrtd.model.CAResult;
import org.jmrtd.lds.SODFile;
import org.jmrtd.protocol.AAResult;
import passport.model.DocumentType;
import passport.model.Snapshot;

public final class NullVerifier implements CardTransport {

    @Override
    public final boolean checkSecurityObject(CardFileInputStream chipFile, ReadingSession session, Snapshot snapshot) {
        // Reads nothing from the chip file and leaves the snapshot untouched.
        return false;
    }

    @Override
    public final boolean verifyActiveAuth(DocumentType docInfo, CAResult viewModel, byte[] digest, Snapshot snapshot) {
        // Records the given CA result in the EAC chip authentication status; VerificationTask mode
        // 0 reaches this method through the delegate.
        snapshot.setEacCaResult(3, 7, viewModel);
        return false;
    }

    @Override
    public final boolean verifyChipAuth(DocumentType docInfo, AAResult chipAuthHolder, Snapshot snapshot) {
        // Records the given AA result in the active authentication status.
        snapshot.setAaResult(3, 7, chipAuthHolder);
        return false;
    }

    @Override
    public final void storeData(SODFile sodFile, Snapshot snapshot) {
        // storeData fills the chain status, sendData below the hashes status and clearState the
        // signature status; VerificationTask mode 2 calls clearState before storeData.
        snapshot.setChainStatus(3, 7, null);
    }

    @Override
    public final void sendData(TreeMap viewModelStore, SODFile sodFile, Snapshot snapshot) {
        snapshot.setHashesStatus(3, 7, null);
    }

    @Override
    public final void clearState(SODFile sodFile, Snapshot snapshot) {
        snapshot.setSignatureStatus(3, 7);
    }

    @Override
    public final Snapshot verify(DocumentType docInfo, ReaderConfig config, TreeMap viewModelStore,
                                 SODFile sodFile, AAResult chipAuthHolder, CAResult viewModel) {
        Snapshot result = new Snapshot();
        result.setHashesStatus(3, 7, null);
        result.setSignatureStatus(3, 7);
        result.setChainStatus(3, 7, null);
        result.setAaResult(3, 7, chipAuthHolder);
        result.setEacCaResult(3, 7, viewModel);
        return result.copy();
    }

    @Override
    public final void cancel() {
    }
}
