/*
 * Packs the arguments of one verification job into generic fields and, when run, casts them back
 * according to mode and calls the matching transport method. The return value is the check's
 * boolean for modes 0 and 4 and null otherwise; results reach the caller only through the shared
 * Snapshot.
 */
package passport.reader;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import nl.galtatia.mrtd.model.CAResult;
import org.jmrtd.lds.SODFile;
import org.jmrtd.protocol.AAResult;
import passport.model.DocumentType;
import passport.model.Snapshot;

/**
 * Runs one verification step of a {@link ParallelVerifier} on an executor thread.
 */
public final class VerificationTask implements Callable {

    /**
     * Supplies the transport; mode 0 uses its delegate directly, the other modes call its
     * forwarding methods.
     */
    public final ParallelVerifier owner;

    /**
     * Document type or SOD, depending on the constructor.
     */
    public final Serializable input;
    /**
     * CA result, data group map or AA result, depending on the constructor.
     */
    public final Object dataMap;
    /**
     * DG14 bytes, the set of data group numbers to pass on, or null.
     */
    public final Object extra;
    public final Snapshot result;

    /**
     * Chooses the branch in call(). The first constructor sets 0, which delegates active
     * authentication. The second sets 1, which filters data groups and hands them to sendData.
     * The third takes its mode: 2 checks the SOD's signature and its signer's chain, 4 delegates
     * active authentication.
     */
    public final int mode;

    public VerificationTask(ParallelVerifier verifier, DocumentType docInfo, CAResult viewModel, byte[] digest, Snapshot snapshot) {
        this.mode = 0;
        this.owner = verifier;
        this.input = docInfo;
        this.dataMap = viewModel;
        this.extra = digest;
        this.result = snapshot;
    }

    public VerificationTask(ParallelVerifier verifier, SODFile sodFile, TreeMap tmap, Set targetTypes, Snapshot snapshot) {
        this.mode = 1;
        this.owner = verifier;
        this.input = sodFile;
        this.dataMap = tmap;
        this.extra = targetTypes;
        this.result = snapshot;
    }

    /**
     * Used for modes 2 and 4; extra is always null here.
     */
    public VerificationTask(ParallelVerifier verifier, Serializable input, AAResult aaResult, Snapshot snapshot, int mode) {
        this.mode = mode;
        this.owner = verifier;
        this.input = input;
        this.dataMap = aaResult;
        this.extra = null;
        this.result = snapshot;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                // Goes to the delegate directly rather than through the owner, which would forward
                // to the same method.
                CardTransport transport = this.owner.delegate;
                Snapshot snapshot = this.result;
                boolean success = transport.verifyActiveAuth((DocumentType) this.input, (CAResult) this.dataMap, (byte[]) this.extra, snapshot);
                return success;
            case 2:
                // clearState runs before storeData, both with the same SOD and snapshot.
                this.owner.clearState((SODFile) this.input, this.result);
                this.owner.storeData((SODFile) this.input, this.result);
                return null;
            case 4:
                return this.owner.verifyChipAuth((DocumentType) this.input, (AAResult) this.dataMap, this.result);
            default:
                // Keeps only requested numbers that have data, e.g. requested {1, 2, 14} with data
                // for 1 and 14 gives {1, 14}; numbers with no data are skipped rather than passed
                // as null.
                TreeMap filtered = new TreeMap();
                for (Integer k : (Set<Integer>) this.extra) {
                    byte[] data = (byte[]) ((TreeMap) this.dataMap).get(k);
                    if (data == null) {
                        continue;
                    }
                    filtered.put(k, data);
                }
                Snapshot snap = this.result;
                this.owner.sendData(filtered, (SODFile) this.input, snap);
                return null;
        }
    }
}
