/*
 * Holds two free-form, nullable preference strings, one for access control and one for
 * extended-length APDUs; SdkInfo keeps an instance next to its MrtdConfiguration.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class MrtdPreferences {
    private String accessControlPreference;
    private String extendedLengthAPDUPreference;

    public final void setAccessControlPreference(@Nullable String accessControlPreference) {
        this.accessControlPreference = accessControlPreference;
    }

    public final void setExtendedLengthAPDUPreference(@Nullable String extendedLengthAPDUPreference) {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference;
    }
}
