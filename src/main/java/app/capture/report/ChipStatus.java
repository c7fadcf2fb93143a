/*
 * Summarises a chip read: whether the chip was read, whether extended-length APDUs are supported,
 * the chip types found, and two nested status records. The verification and access-control records
 * are created along with the object and have no setters, so callers fill them in through their
 * getters, which never return null.
 */
package app.capture.report;

import java.util.List;

import nl.galtatia.mrtd.model.ChipType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChipStatus {
    private Boolean chipRead;
    private Boolean extendedLengthAPDUSupported;
    private List<? extends ChipType> chipTypes;
    @NotNull
    private VerificationStatus2 verificationStatus = new VerificationStatus2();
    @NotNull
    private AccessControlStatus2 accessControlStatus = new AccessControlStatus2();

    public final void setChipRead(@Nullable Boolean chipRead) {
        this.chipRead = chipRead;
    }

    public final void setExtendedLengthAPDUSupported(@Nullable Boolean extendedLengthAPDUSupported) {
        this.extendedLengthAPDUSupported = extendedLengthAPDUSupported;
    }

    public final void setChipTypes(@Nullable List chipTypes) {
        this.chipTypes = chipTypes;
    }

    @NotNull
    public final VerificationStatus2 getVerificationStatus() {
        return this.verificationStatus;
    }

    @NotNull
    public final AccessControlStatus2 getAccessControlStatus() {
        return this.accessControlStatus;
    }
}
