/*
 * Holds the per-check results in public fields. Each setter writes one check's status, reason and
 * detail in a single synchronized call, and copy reads all of them under the same lock, so through
 * these methods no check is seen half written. isPresent turns any status into whether the feature
 * exists.
 */
package passport.model;

/**
 * Verification results of one chip read: data-group hashes against the SOD, the SOD's signature,
 * the signer's certificate chain, active authentication and EAC chip authentication. Each has a
 * status (1 not present, 2 present and failed, 3 present and not checked, 4 present and
 * succeeded, 5 unknown), a reason code and a detail object. Steps write to it under its lock.
 */
public final class Snapshot {
    /**
     * Every status starts at 5, unknown, until a step sets it; reasons start at 0 and details at
     * null.
     */
    public int hashesStatus = 5;
    public int hashesReason;
    public Object hashesDetail;
    /**
     * Signature results have no detail object, so their setter takes two arguments.
     */
    public int signatureStatus = 5;
    public int signatureReason;
    public int chainStatus = 5;
    public int chainReason;
    public Object chainDetail;
    public int aaStatus = 5;
    public int aaReason;
    public Object aaDetail;
    public int eacCaStatus = 5;
    public int eacCaReason;
    public Object eacCaDetail;

    /** True for the statuses of a feature that is present (2, 3 and 4). */
    public static boolean isPresent(final int status) {
        // 1 and 5 both count as absent, so a check still at its starting value of 5 reads as
        // absent.
        switch (status) {
            case 1:
            case 5:
                return false;
            case 2:
            case 3:
            case 4:
                return true;
            default:
                throw new NullPointerException();
        }
    }

    public synchronized void setHashesStatus(final int status, final int reason, final Object detail) {
        hashesStatus = status;
        hashesReason = reason;
        hashesDetail = detail;
    }

    public synchronized void setSignatureStatus(final int status, final int reason) {
        signatureStatus = status;
        signatureReason = reason;
    }

    public synchronized void setChainStatus(final int status, final int reason, final Object detail) {
        chainStatus = status;
        chainReason = reason;
        chainDetail = detail;
    }

    public synchronized void setAaResult(final int status, final int reason, final Object detail) {
        aaStatus = status;
        aaReason = reason;
        aaDetail = detail;
    }

    public synchronized void setEacCaResult(final int status, final int reason, final Object detail) {
        eacCaStatus = status;
        eacCaReason = reason;
        eacCaDetail = detail;
    }

    /** A copy taken under this snapshot's lock. */
    public synchronized Snapshot copy() {
        // Copies through the setters, which share the detail objects by reference; only the ints
        // are independent of this snapshot.
        final Snapshot copy = new Snapshot();
        copy.setHashesStatus(hashesStatus, hashesReason, hashesDetail);
        copy.setSignatureStatus(signatureStatus, signatureReason);
        copy.setChainStatus(chainStatus, chainReason, chainDetail);
        copy.setAaResult(aaStatus, aaReason, aaDetail);
        copy.setEacCaResult(eacCaStatus, eacCaReason, eacCaDetail);
        return copy;
    }
}
