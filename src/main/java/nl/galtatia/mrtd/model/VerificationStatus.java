/*
 * A mutable holder that is filled one check at a time. Each setter writes a verdict, its reason
 * and, where the check has one, a detail object together, and the getters hand back exactly what
 * was set. Before any setter runs, every verdict and reason is UNKNOWN and every detail is null. A
 * later call to the same setter replaces all of that check's values.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

/**
 * The outcome of the chip's verification: the hash table (HT), the document signature (DS), the
 * certificate chain up to a trusted country signing certificate (CS), active authentication (AA)
 * and EAC chip authentication (EACCA), each as a verdict with its reason.
 */
public class VerificationStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Verdict {
        UNKNOWN,
        NOT_PRESENT,
        PRESENT_NOT_CHECKED,
        PRESENT_FAILED,
        PRESENT_SUCCEEDED
    }

    /**
     * Reasons are shared by all five checks, so any setter accepts any code; nothing here ties a
     * code to a particular check.
     */
    public enum ReasonCode {
        UNKNOWN,
        ACTIVE_AUTH_FAILED,
        ACTIVE_AUTH_NO_LIB,
        ALL_HASHES_MATCH,
        BREDPRO_ERROR,
        CERTIFICATE_EXPIRED,
        COULD_NOT_BUILD_CHAIN_FAILURE,
        DS_CHAIN_VERIFICATION_FAILED,
        DS_VALIDATION_FAILED,
        DS_VERIFICATION_FAILED,
        EAK_PRIVATE_KEY_NULL,
        ECK_CARD_CERTIFICATE_NULL,
        ECK_TA_CRYPTO_NO_LIB,
        ECK_TA_CRYPTO_SIGNATURE_INVALID,
        ECK_TA_SIGNATURE_DATA_NULL,
        ECK_TA_TLV,
        EPASSPORT_PUBKEY_FETCH_FAILED,
        EPASSPORT_PUBKEY_FORMAT_INVALID,
        FOUND_A_CHAIN_SUCCEEDED,
        HASH_MISMATCH_FAILURE,
        NON_MATCH_ALERT,
        NOT_SUPPORTED,
        NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE,
        NO_LIB,
        NO_VERIFIER,
        OCSP_NO_LIB,
        OCSP_NO_RESPONSE,
        OCSP_NO_RESPONSES_MATCH,
        OCSP_RESPONSE_FAILED,
        OCSP_RESPONSE_INVALID,
        PRESENCE_DETECTED,
        READ_ERROR_CONFIGURATION_FAILURE,
        READ_ERROR_SOD_FAILURE,
        SIGNATURE_CHECKED,
        SIGNATURE_FAILURE,
        STORED_HASH_NOT_FOUND_FAILURE,
        SUCCEEDED,
        UNEXPECTED_EXCEPTION_FAILURE,
        UNSUPPORTED_DIGEST_ALGORITHM_FAILURE,
        UNSUPPORTED_KEY_TYPE_FAILURE,
        UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE,
        VERIFICATION_EXCEPTION
    }

    /**
     * Every verdict and reason starts at UNKNOWN, so a check that was never set reads as UNKNOWN
     * rather than null.
     */
    private Verdict ht = Verdict.UNKNOWN;
    private ReasonCode htReason = ReasonCode.UNKNOWN;
    /**
     * Stays null until setHT and is always replaced together with ht and htReason.
     */
    private Map<Integer, HashMatchResult> hashResults;
    private Verdict ds = Verdict.UNKNOWN;
    private ReasonCode dsReason = ReasonCode.UNKNOWN;
    private Verdict cs = Verdict.UNKNOWN;
    private ReasonCode csReason = ReasonCode.UNKNOWN;
    /**
     * Null until setCS, and it can stay null after that, since setCS stores whatever list it is
     * given.
     */
    private List<Certificate> certificateChain;
    private Verdict aa = Verdict.UNKNOWN;
    private ReasonCode aaReason = ReasonCode.UNKNOWN;
    /**
     * The AA and EAC CA detail objects also start null and are only set through their setters.
     */
    private ActiveAuthenticationResult aaResult;
    private Verdict eacca = Verdict.UNKNOWN;
    private ReasonCode eaccaReason = ReasonCode.UNKNOWN;
    private CAResult eaccaResult;

    public VerificationStatus() {
    }

    /**
     * Stores the map reference as given, so later changes made to that map show through
     * getHashResults.
     */
    public void setHT(Verdict verdict, ReasonCode reason, Map<Integer, HashMatchResult> hashResults) {
        ht = verdict;
        htReason = reason;
        this.hashResults = hashResults;
    }

    /**
     * DS carries only a verdict and a reason, with no detail object.
     */
    public void setDS(Verdict verdict, ReasonCode reason) {
        ds = verdict;
        dsReason = reason;
    }

    public void setCS(Verdict verdict, ReasonCode reason, List<Certificate> certificateChain) {
        cs = verdict;
        csReason = reason;
        this.certificateChain = certificateChain;
    }

    /**
     * Passing a null result clears any earlier one, because all three AA fields are overwritten
     * together.
     */
    public void setAA(Verdict verdict, ReasonCode reason, ActiveAuthenticationResult result) {
        aa = verdict;
        aaReason = reason;
        aaResult = result;
    }

    public void setEACCA(Verdict verdict, ReasonCode reason, CAResult result) {
        eacca = verdict;
        eaccaReason = reason;
        eaccaResult = result;
    }

    /**
     * The getters return the stored references directly; no copies are made here.
     */
    public Verdict getHT() { return ht; }
    public ReasonCode getHTReason() { return htReason; }
    public Map<Integer, HashMatchResult> getHashResults() { return hashResults; }
    public Verdict getDS() { return ds; }
    public ReasonCode getDSReason() { return dsReason; }
    public Verdict getCS() { return cs; }
    public ReasonCode getCSReason() { return csReason; }
    public List<Certificate> getCertificateChain() { return certificateChain; }
    /** Whether the chain was checked up to a country signing certificate (any PRESENT_ verdict). */
    public boolean isCSPresent() { return cs == Verdict.PRESENT_SUCCEEDED || cs == Verdict.PRESENT_FAILED || cs == Verdict.PRESENT_NOT_CHECKED; }
    public Verdict getAA() { return aa; }
    public ReasonCode getAAReason() { return aaReason; }
    public ActiveAuthenticationResult getAAResult() { return aaResult; }
    public Verdict getEACCA() { return eacca; }
    public ReasonCode getEACCAReason() { return eaccaReason; }
    public CAResult getEACCAResult() { return eaccaResult; }
}
