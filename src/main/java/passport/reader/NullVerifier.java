package passport.reader;

import app.crashlytics.WrapperAdapter;
import app.dispatch.ViewModelLazy;
import app.dispatch2.Holder;
import chip.ChipFile;
import chip.SodFileParser;
import document.DocumentInfo2;
import document.Snapshot;
import session.ChipSession;

import java.util.TreeMap;

/**
 * CardTransport that performs no checks. Every call reports failure and records the same codes (3,
 * 7), and verify() fills all five results that way.
 */
public final class NullVerifier implements CardTransport {

    @Override
    public final boolean checkSecurityObject(ChipFile chipFile, ChipSession session, WrapperAdapter snapshot) {
        return false;
    }

    @Override
    public final boolean verifyActiveAuth(DocumentInfo2 docInfo, ViewModelLazy viewModel, byte[] digest, WrapperAdapter snapshot) {
        snapshot.setOptions(3, 7, viewModel);
        return false;
    }

    @Override
    public final boolean verifyChipAuth(DocumentInfo2 docInfo, Holder chipAuthHolder, WrapperAdapter snapshot) {
        snapshot.setMetrics(3, 7, chipAuthHolder);
        return false;
    }

    @Override
    public final void storeData(SodFileParser sodFile, WrapperAdapter snapshot) {
        Snapshot result = (Snapshot) snapshot.value;
        result.setStoreResult(3, 7, null);
    }

    @Override
    public final void sendData(TreeMap viewModelStore, SodFileParser sodFile, WrapperAdapter snapshot) {
        Snapshot result = (Snapshot) snapshot.value;
        result.setHashResult(3, 7, null);
    }

    @Override
    public final void clearState(SodFileParser sodFile, WrapperAdapter snapshot) {
        Snapshot result = (Snapshot) snapshot.value;
        result.setClearResult(3, 7);
    }

    @Override
    public final Snapshot verify(DocumentInfo2 docInfo, ReaderConfig config, TreeMap viewModelStore,
                                 SodFileParser sodFile, Holder chipAuthHolder, ViewModelLazy viewModel) {
        // A fresh Snapshot is built directly, so no feature detection runs here.
        Snapshot result = new Snapshot();
        result.setHashResult(3, 7, null);
        result.setClearResult(3, 7);
        result.setStoreResult(3, 7, null);
        result.setAaResult(3, 7, chipAuthHolder);
        result.setEacCaResult(3, 7, viewModel);
        return WrapperAdapter.copySnapshot(result);
    }

    /**
     * Nothing runs in the background, so there is nothing to cancel.
     */
    @Override
    public final void cancel() {
    }
}
