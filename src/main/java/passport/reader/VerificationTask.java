package passport.reader;

import app.crashlytics.WrapperAdapter;
import app.dispatch.ViewModelLazy;
import chip.SodFileParser;
import document.DocumentInfo2;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Runs one verification step of a {@link ParallelVerifier} on an executor thread.
 */
public final class VerificationTask implements Callable {

    public final ParallelVerifier owner;

    public final Serializable input;
    public final Object dataMap;
    public final Object extra;
    public final WrapperAdapter result;

    /**
     * Chooses the branch in call(). The first constructor sets 0, which delegates active
     * authentication. The second sets 1, which filters data groups and hands them to sendData.
     */
    public final int mode;

    public VerificationTask(ParallelVerifier verifier, DocumentInfo2 docInfo, ViewModelLazy viewModel, byte[] digest, WrapperAdapter snapshot) {
        this.mode = 0;
        this.owner = verifier;
        this.input = docInfo;
        this.dataMap = viewModel;
        this.extra = digest;
        this.result = snapshot;
    }

    public VerificationTask(ParallelVerifier verifier, SodFileParser sodFile, TreeMap tmap, Set targetTypes, WrapperAdapter snapshot) {
        this.mode = 1;
        this.owner = verifier;
        this.input = sodFile;
        this.dataMap = tmap;
        this.extra = targetTypes;
        this.result = snapshot;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                CardTransport transport = this.owner.delegate;
                WrapperAdapter snapshot = this.result;
                // The boolean is autoboxed, so the future's value is a Boolean.
                boolean success = transport.verifyActiveAuth((DocumentInfo2) this.input, (ViewModelLazy) this.dataMap, (byte[]) this.extra, snapshot);
                return success;
            default:
                // Keeps only keys in the set that have bytes in the map. Listed keys with no data
                // are skipped, so the filtered map may be empty.
                TreeMap filtered = new TreeMap();
                for (Integer k : (Set<Integer>) this.extra) {
                    byte[] data = (byte[]) ((TreeMap) this.dataMap).get(k);
                    if (data == null) {
                        continue;
                    }
                    filtered.put(k, data);
                }
                WrapperAdapter snap = this.result;
                this.owner.sendData(filtered, (SodFileParser) this.input, snap);
                // This mode has no value; callers only wait for it to finish.
                return null;
        }
    }
}
