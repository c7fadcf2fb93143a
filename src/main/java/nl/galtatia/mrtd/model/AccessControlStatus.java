/*
 * Records a verdict and a reason for each access-control protocol (PACE, BAC and EAC-TA), together
 * with the jmrtd key specs and results behind them, and the credential types used. Each protocol's
 * setter overwrites all of that protocol's fields at once, so its verdict, reason and result
 * always come from the same call. Only the verdicts, the reasons and the credential list survive
 * Java serialization; the transient jmrtd objects are null in a restored copy.
 * RemoteLogger.log(AccessControlStatus) turns the verdicts, reasons and credential list into
 * strings.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.List;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

/**
 * How the reader got access to the chip: the outcome of PACE, BAC and EAC terminal
 * authentication, each as a verdict with its reason, and the credentials that were used.
 * The protocol results are kept for this run only.
 */
public class AccessControlStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A fresh status holds UNKNOWN for each protocol, and only PRESENT_SUCCEEDED counts as success
     * in isBACSucceeded and isPACESucceeded.
     */
    public enum Verdict {
        UNKNOWN,
        NOT_PRESENT,
        PRESENT_NOT_PERFORMED,
        PRESENT_FAILED,
        PRESENT_SUCCEEDED
    }

    /**
     * The reason kept beside each verdict; like the verdict, it starts as UNKNOWN.
     */
    public enum ReasonCode {
        UNKNOWN,
        SUCCEEDED,
        PRESENCE_DETECTED,
        NOT_SUPPORTED,
        UNEXPECTED_EXCEPTION_FAILURE,
        UNSUPPORTED_KEY_TYPE_FAILURE,
        READ_ERROR_CONFIG_FAILURE,
        USING_ALTERNATIVE_CONTROL,
        INSUFFICIENT_CREDENTIALS
    }

    /**
     * The element type of credentialTypesUsed.
     */
    public enum AccessCredentialType {
        NONE,
        UNKNOWN,
        BAC,
        BAP,
        CAN
    }

    /**
     * Verdicts and reasons start as UNKNOWN, so a protocol that was never set reads UNKNOWN rather
     * than null, unless a setter is later passed null.
     */
    private Verdict pace = Verdict.UNKNOWN;
    private ReasonCode paceReason = ReasonCode.UNKNOWN;
    /**
     * Transient, like every jmrtd object here, so it is kept in memory only and reads null after a
     * serialized copy is restored.
     */
    private transient AccessKeySpec paceKeySpec;
    private transient PACEInfo paceInfo;
    private transient PACEResult paceResult;
    private Verdict bac = Verdict.UNKNOWN;
    private ReasonCode bacReason = ReasonCode.UNKNOWN;
    private transient AccessKeySpec bacKeySpec;
    private transient BACResult bacResult;
    private Verdict eacta = Verdict.UNKNOWN;
    private ReasonCode eactaReason = ReasonCode.UNKNOWN;
    private transient EACTAResult eactaResult;
    /**
     * There is no setter: only the full constructor fills this field. After the no-argument
     * constructor it stays null, and RemoteLogger writes that as the string "null".
     */
    private List<AccessCredentialType> credentialTypesUsed;

    /**
     * Leaves every verdict and reason at UNKNOWN and every result, key spec and the credential
     * list null.
     */
    public AccessControlStatus() {
    }

    /**
     * Goes through the three setters, so each protocol is filled just as a later setter call would
     * fill it.
     */
    public AccessControlStatus(Verdict pace, ReasonCode paceReason, AccessKeySpec paceKeySpec, PACEInfo paceInfo,
                               PACEResult paceResult, Verdict bac, ReasonCode bacReason, AccessKeySpec bacKeySpec,
                               BACResult bacResult, Verdict eacta, ReasonCode eactaReason, EACTAResult eactaResult,
                               List<AccessCredentialType> credentialTypesUsed) {
        setPACE(pace, paceReason, paceKeySpec, paceInfo, paceResult);
        setBAC(bac, bacReason, bacKeySpec, bacResult);
        setEACTA(eacta, eactaReason, eactaResult);
        this.credentialTypesUsed = credentialTypesUsed;
    }

    /**
     * Overwrites all four BAC fields together, so passing null for the key spec or the result
     * clears the earlier one.
     */
    public void setBAC(Verdict verdict, ReasonCode reason, AccessKeySpec keySpec, BACResult result) {
        bac = verdict;
        bacReason = reason;
        bacKeySpec = keySpec;
        bacResult = result;
    }

    /**
     * Like setBAC, it replaces all of PACE's fields, including the PACEInfo, in one call.
     */
    public void setPACE(Verdict verdict, ReasonCode reason, AccessKeySpec keySpec, PACEInfo info, PACEResult result) {
        pace = verdict;
        paceReason = reason;
        paceKeySpec = keySpec;
        paceInfo = info;
        paceResult = result;
    }

    /**
     * EAC-TA keeps no key spec, only the verdict, the reason and the result.
     */
    public void setEACTA(Verdict verdict, ReasonCode reason, EACTAResult result) {
        eacta = verdict;
        eactaReason = reason;
        eactaResult = result;
    }

    public Verdict getBAC() { return bac; }
    public ReasonCode getBACReason() { return bacReason; }
    public BACResult getBACResult() { return bacResult; }
    public Verdict getPACE() { return pace; }
    public ReasonCode getPACEReason() { return paceReason; }
    public PACEInfo getPACEInfo() { return paceInfo; }
    public PACEResult getPACEResult() { return paceResult; }
    public Verdict getEACTA() { return eacta; }
    public ReasonCode getEACTAReason() { return eactaReason; }
    public EACTAResult getEACTAResult() { return eactaResult; }
    /**
     * Returns the stored list itself, not a copy.
     */
    public List<AccessCredentialType> getCredentialTypesUsed() { return credentialTypesUsed; }

    /**
     * True for PRESENT_SUCCEEDED alone; PRESENT_FAILED, NOT_PRESENT, PRESENT_NOT_PERFORMED and
     * UNKNOWN all give false.
     */
    public boolean isBACSucceeded() {
        return bac == Verdict.PRESENT_SUCCEEDED;
    }

    public boolean isPACESucceeded() {
        return pace == Verdict.PRESENT_SUCCEEDED;
    }
}
