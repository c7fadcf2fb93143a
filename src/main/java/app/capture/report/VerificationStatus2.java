/*
 * Holds the verdict and reason for each chip check under the HT, DS, CS, AA and EACCA prefixes,
 * the certificate chain, and the detailed AA and EACCA results. ChipStatus creates one and hands
 * it out through its getter so it can be filled in.
 */
package app.capture.report;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VerificationStatus2 {
    private String HTVerdict;
    private String HTReason;
    private List<CertificateInfo> certificateChain;
    private String DSVerdict;
    private String DSReason;
    private String CSVerdict;
    private String CSReason;
    private String AAVerdict;
    private String AAReason;
    private String EACCAReason;
    private String EACCAVerdict;
    /**
     * The two result objects start as empty instances, so they are present even if no check set
     * them; their setters replace them whole, and only the NotNull annotation guards against null.
     */
    @NotNull
    private ActiveAuthResult AAResult = new ActiveAuthResult();
    @NotNull
    private ChipKeyInfo EACCAResult = new ChipKeyInfo();

    public final void setDSVerdict(@Nullable String DSVerdict) {
        this.DSVerdict = DSVerdict;
    }

    public final void setDSReason(@Nullable String DSReason) {
        this.DSReason = DSReason;
    }

    public final void setCSVerdict(@Nullable String CSVerdict) {
        this.CSVerdict = CSVerdict;
    }

    public final void setCSReason(@Nullable String CSReason) {
        this.CSReason = CSReason;
    }

    public final void setAAVerdict(@Nullable String AAVerdict) {
        this.AAVerdict = AAVerdict;
    }

    public final void setAAReason(@Nullable String AAReason) {
        this.AAReason = AAReason;
    }

    public final void setAAResult(@NotNull ActiveAuthResult AAResult) {
        this.AAResult = AAResult;
    }

    public final void setEACCAVerdict(@Nullable String EACCAVerdict) {
        this.EACCAVerdict = EACCAVerdict;
    }

    public final void setEACCAReason(@Nullable String EACCAReason) {
        this.EACCAReason = EACCAReason;
    }

    public final void setEACCAResult(@NotNull ChipKeyInfo EACCAResult) {
        this.EACCAResult = EACCAResult;
    }

    public final void setHTVerdict(@Nullable String HTVerdict) {
        this.HTVerdict = HTVerdict;
    }

    public final void setHTReason(@Nullable String HTReason) {
        this.HTReason = HTReason;
    }

    /**
     * Takes an ArrayList and stores that same list reference in the List field, without copying
     * it.
     */
    public final void setCertificateChain(@Nullable ArrayList certificateChain) {
        this.certificateChain = certificateChain;
    }
}
