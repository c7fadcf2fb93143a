/*
 * Describes the SDK setup a capture used: the core, NFC, OCR and OCR model version strings, the
 * mobile country code, and its MRTD configuration and preferences. The two nested objects start as
 * fresh empty instances and are marked not null, so readers can rely on them existing even if
 * their setters are never called.
 */
package app.capture.report;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SdkInfo {
    private String coreVersion;
    private String NFCVersion;
    private String OCRVersion;
    private String OCRModelVersion;
    private String mobileCountryCode;
    @NotNull
    private MrtdConfiguration MRTDConfiguration = new MrtdConfiguration();
    @NotNull
    private MrtdPreferences MRTDConfigurationPreferences = new MrtdPreferences();

    public final void setCoreVersion(@Nullable String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public final void setNFCVersion(@Nullable String NFCVersion) {
        this.NFCVersion = NFCVersion;
    }

    public final void setOCRVersion(@Nullable String OCRVersion) {
        this.OCRVersion = OCRVersion;
    }

    public final void setOCRModelVersion(@Nullable String OCRModelVersion) {
        this.OCRModelVersion = OCRModelVersion;
    }

    public final void setMobileCountryCode(@Nullable String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    /**
     * Replaces the whole configuration object; only the annotation, not the code, keeps null out.
     */
    public final void setMRTDConfiguration(@NotNull MrtdConfiguration MRTDConfiguration) {
        this.MRTDConfiguration = MRTDConfiguration;
    }

    @NotNull
    public final MrtdPreferences getMRTDConfigurationPreferences() {
        return this.MRTDConfigurationPreferences;
    }

    public final void setMRTDConfigurationPreferences(@NotNull MrtdPreferences MRTDConfigurationPreferences) {
        this.MRTDConfigurationPreferences = MRTDConfigurationPreferences;
    }
}
