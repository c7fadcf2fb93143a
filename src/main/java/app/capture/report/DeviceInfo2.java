/*
 * Describes the device a capture ran on: maker, brand, model, platform, OS version, the compute
 * framework used and the ones supported, and NFC abilities such as the longest transceive length,
 * extended-length APDU support and whether it can read NFC at all. Every field starts as null.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class DeviceInfo2 {
    private String manufacturer;
    private String brand;
    private String model;
    private String platform;
    private String OSVersion;
    private String computeFramework;
    private String computeFrameworksSupported;
    private Integer maxTransceiveLength;
    private Boolean extendedLengthApduSupported;
    private Boolean canReadNFC;

    public final void setManufacturer(@Nullable String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final void setBrand(@Nullable String brand) {
        this.brand = brand;
    }

    public final void setModel(@Nullable String model) {
        this.model = model;
    }

    public final void setOSVersion(@Nullable String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public final void setComputeFramework(@Nullable String computeFramework) {
        this.computeFramework = computeFramework;
    }

    public final void setComputeFrameworksSupported(@Nullable String computeFrameworksSupported) {
        this.computeFrameworksSupported = computeFrameworksSupported;
    }

    public final void setMaxTransceiveLength(@Nullable Integer maxTransceiveLength) {
        this.maxTransceiveLength = maxTransceiveLength;
    }

    public final void setExtendedLengthApduSupported(@Nullable Boolean extendedLengthApduSupported) {
        this.extendedLengthApduSupported = extendedLengthApduSupported;
    }

    public final void setCanReadNFC(@Nullable Boolean canReadNFC) {
        this.canReadNFC = canReadNFC;
    }

    /**
     * This is the only way to set the platform, and it always sets the fixed value "android";
     * until it is called, the platform stays null.
     */
    public final void setPlatformToAndroid() {
        this.platform = "android";
    }
}
