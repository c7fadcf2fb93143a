/*
 * Runs the document verification steps concurrently and forwards each single step to a wrapped
 * transport. verify parses the DG14 security infos, collects the data group numbers the SOD lists,
 * lets ActiveAuthVerifier.checkFeatures record which features are present, then, gated by config
 * flags, submits up to four VerificationTask jobs to one cached thread pool shared by all
 * instances. It waits for them in a fixed order and returns a copy of the snapshot they all wrote
 * to. The task fields let cancel interrupt the jobs from another thread.
 */
package passport.reader;

import net.sf.scuba.smartcards.CardFileInputStream;
import nl.galtatia.mrtd.model.CAResult;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.protocol.AAResult;
import passport.model.DocumentType;
import passport.model.Snapshot;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ParallelVerifier implements CardTransport {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia");
    /**
     * Created once per class; its threads are made on demand and reused across verifiers and
     * calls.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final CardTransport delegate;
    public final ExecutorService executor;
    public final ActiveAuthVerifier rsaVerifier;

    /**
     * Latest job of each kind, set by verify and read by cancel.
     */
    public FutureTask aaTask;
    public FutureTask eacCaTask;
    public FutureTask dscsTask;
    public FutureTask htTask;

    public ParallelVerifier(CardTransport transport) {
        this.delegate = transport;
        this.executor = EXECUTOR;
        this.rsaVerifier = new ActiveAuthVerifier();
    }

    @Override
    public final boolean checkSecurityObject(CardFileInputStream chipFile, ReadingSession session, Snapshot snapshot) {
        return delegate.checkSecurityObject(chipFile, session, snapshot);
    }

    @Override
    public final void storeData(SODFile sodFile, Snapshot snapshot) {
        delegate.storeData(sodFile, snapshot);
    }

    @Override
    public final Snapshot verify(DocumentType docInfo, ReaderConfig config, TreeMap dgDataMap, SODFile sodFile,
                                 AAResult chipAuthHolder, CAResult viewModel) {
        // One snapshot shared by every job started below; jobs write their statuses into it from
        // pool threads.
        Snapshot snapshot = new Snapshot();
        ArrayList featureInfoList = new ArrayList();

        Integer dg14Tag = 14;
        byte[] dg14Data = (byte[]) dgDataMap.get(dg14Tag);
        // A DG14 that fails to parse is only logged and leaves the list empty, which checkFeatures
        // then reports as no chip authentication info.
        if (dg14Data != null) {
            try {
                DG14File dg14Parser = new DG14File(new ByteArrayInputStream(dg14Data));
                featureInfoList.addAll(dg14Parser.getSecurityInfos());
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "Could not create data group 14", e);
            }
        }

        TreeMap sodDataGroupMap = new TreeMap();
        // A null SOD gives an empty key set, so checkFeatures reports DG14 and the key data group
        // as not listed.
        if (sodFile != null) {
            sodDataGroupMap.putAll(sodFile.getDataGroupHashes());
        }
        TraceLog traceLog = TraceLog.INSTANCE;
        Set sodKeySet = sodDataGroupMap.keySet();
        Set dgKeySet = dgDataMap.keySet();

        ActiveAuthVerifier.checkFeatures(docInfo, sodKeySet, dgKeySet, featureInfoList, snapshot, traceLog);

        boolean extended = config.extended;
        Snapshot snapshotValue = snapshot;
        ExecutorService exec = this.executor;

        // The active authentication job runs only with config.extended and when Snapshot.isPresent
        // accepts the status checkFeatures set.
        if (extended && Snapshot.isPresent(snapshotValue.aaStatus)) {
            AAResult derivedKeyHolder = ActiveAuthVerifier.getPublicKeyInfo(docInfo, dgDataMap, featureInfoList, traceLog);

            AAResult aaHolder = null;
            // Keeps the challenge and response from the caller's AAResult and adds the key and
            // algorithm names from the key data group; with no parsed key those three stay null.
            // Without a caller result the job gets null.
            if (chipAuthHolder != null) {
                byte[] cas = chipAuthHolder.getChallenge();
                byte[] challenge = chipAuthHolder.getResponse();
                aaHolder = derivedKeyHolder == null ? new AAResult(null, null, null, cas, challenge)
                        : new AAResult(derivedKeyHolder.getPublicKey(), derivedKeyHolder.getDigestAlgorithm(), derivedKeyHolder.getSignatureAlgorithm(), cas, challenge);
            }

            // Mode 4 calls verifyChipAuth, which forwards to the delegate.
            FutureTask aaFuture = new FutureTask<>(new VerificationTask(this, docInfo, aaHolder, snapshot, 4));
            this.aaTask = aaFuture;
            exec.execute(aaFuture);
        }

        boolean verified = config.verified;
        // The CA result and DG14 bytes go to a mode 0 job, which calls the delegate's
        // verifyActiveAuth directly.
        if (verified && Snapshot.isPresent(snapshotValue.eacCaStatus)) {
            byte[] dg14TagData = (byte[]) dgDataMap.get(dg14Tag);
            FutureTask eacCaFuture = new FutureTask<>(new VerificationTask(this, docInfo, viewModel, dg14TagData, snapshot));
            this.eacCaTask = eacCaFuture;
            exec.execute(eacCaFuture);
        }

        boolean active = config.active;
        if (active) {
            // Every data group read from the chip is passed on, so one the SOD does not list fails.
            Set dgKeySetForHt = dgKeySet;
            // Mode 2 runs clearState then storeData for the SOD; the mode 1 job below hands the
            // data groups to sendData.
            FutureTask dscsFuture = new FutureTask<>(new VerificationTask(this, sodFile, null, snapshot, 2));
            this.dscsTask = dscsFuture;
            exec.execute(dscsFuture);

            FutureTask htFuture = new FutureTask<>(new VerificationTask(this, sodFile, dgDataMap, dgKeySetForHt, snapshot));
            this.htTask = htFuture;
            exec.execute(htFuture);
        }

        // Waits for each started job in turn. An interrupt is logged and the thread's interrupt
        // flag set again; a job that threw or was cancelled is only logged, and the snapshot is
        // returned in every case.
        FutureTask currentAa = this.aaTask;
        if (currentAa != null) {
            try {
                currentAa.get();
            } catch (InterruptedException e) {
                LOGGER.log(Level.WARNING, "AA verification interrupted", e);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception during AA verification task", e);
            }
        }

        FutureTask currentEac = this.eacCaTask;
        if (currentEac != null) {
            try {
                currentEac.get();
            } catch (InterruptedException e) {
                LOGGER.log(Level.WARNING, "EAC-CA verification interrupted", e);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception during EAC-CA verification task", e);
            }
        }

        FutureTask currentDscs = this.dscsTask;
        if (currentDscs != null) {
            try {
                currentDscs.get();
            } catch (InterruptedException e) {
                LOGGER.log(Level.WARNING, "DSCS verification interrupted", e);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception during DSCS verification task", e);
            }
        }

        FutureTask currentHt = this.htTask;
        if (currentHt != null) {
            try {
                currentHt.get();
            } catch (InterruptedException e) {
                LOGGER.log(Level.WARNING, "HT verification interrupted", e);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Exception during HT verification task", e);
            }
        }

        return snapshotValue.copy();
    }

    /**
     * Cancels each job that has not finished, interrupting its thread if running; a verify waiting
     * on it then logs the cancellation and moves on.
     */
    @Override
    public final void cancel() {
        FutureTask aa = this.aaTask;
        if (aa != null && !aa.isDone() && !this.aaTask.isCancelled()) {
            this.aaTask.cancel(true);
        }

        FutureTask eac = this.eacCaTask;
        if (eac != null && !eac.isDone() && !this.eacCaTask.isCancelled()) {
            this.eacCaTask.cancel(true);
        }

        FutureTask dscs = this.dscsTask;
        if (dscs != null && !dscs.isDone() && !this.dscsTask.isCancelled()) {
            this.dscsTask.cancel(true);
        }

        FutureTask ht = this.htTask;
        if (ht != null && !ht.isDone() && !this.htTask.isCancelled()) {
            this.htTask.cancel(true);
        }
    }

    /**
     * These last methods forward unchanged to the wrapped transport; jobs reach the delegate
     * through them, except mode 0, which calls it directly.
     */
    @Override
    public final boolean verifyActiveAuth(DocumentType docInfo, CAResult viewModel, byte[] digest, Snapshot snapshot) {
        return delegate.verifyActiveAuth(docInfo, viewModel, digest, snapshot);
    }

    @Override
    public final boolean verifyChipAuth(DocumentType docInfo, AAResult chipAuthHolder, Snapshot snapshot) {
        return delegate.verifyChipAuth(docInfo, chipAuthHolder, snapshot);
    }

    @Override
    public final void clearState(SODFile sodFile, Snapshot snapshot) {
        delegate.clearState(sodFile, snapshot);
    }

    @Override
    public final void sendData(TreeMap dataMap, SODFile sodFile, Snapshot snapshot) {
        delegate.sendData(dataMap, sodFile, snapshot);
    }
}
