/*
 * Mutable record of how chip access control went: verdict and reason strings for PACE and for BAC,
 * the PACE domain parameter ID and algorithm OID that were used, and the credential types used.
 * Each setter stores its argument as given, and null leaves a field unset.
 */
package app.capture.report;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class AccessControlStatus2 {
    private String PACEVerdict;
    private String PACEReason;
    private Integer usedPACEDomainParametersID;
    private String usedPACEAlgorithmOID;
    private String BACVerdict;
    private String BACReason;
    private List<String> credentialTypesUsed;

    public final void setPACEVerdict(@Nullable String PACEVerdict) {
        this.PACEVerdict = PACEVerdict;
    }

    public final void setPACEReason(@Nullable String PACEReason) {
        this.PACEReason = PACEReason;
    }

    public final void setUsedPACEDomainParametersID(@Nullable Integer usedPACEDomainParametersID) {
        this.usedPACEDomainParametersID = usedPACEDomainParametersID;
    }

    public final void setUsedPACEAlgorithmOID(@Nullable String usedPACEAlgorithmOID) {
        this.usedPACEAlgorithmOID = usedPACEAlgorithmOID;
    }

    public final void setBACVerdict(@Nullable String BACVerdict) {
        this.BACVerdict = BACVerdict;
    }

    public final void setBACReason(@Nullable String BACReason) {
        this.BACReason = BACReason;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show up in this
     * record.
     */
    public final void setCredentialTypesUsed(@Nullable List credentialTypesUsed) {
        this.credentialTypesUsed = credentialTypesUsed;
    }
}
