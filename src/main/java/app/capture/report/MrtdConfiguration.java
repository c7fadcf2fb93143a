/*
 * Snapshot of the settings an MRTD read ran with: the PACE, BAC-by-default, AA, EACCA and DSCS
 * switches, the debug and extended-length APDU modes, NFC buffer sizes and timings, the
 * access-control priority, whether reading may resume, the allowed file IDs, the client-server URL
 * with its wait and retry settings, the CSCA key store type and the document type. Every field is
 * boxed and starts as null, and each setter stores its argument unchanged.
 */
package app.capture.report;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class MrtdConfiguration {
    private Boolean PACEEnabled;
    private Boolean BACByDefaultEnabled;
    private Boolean AAEnabled;
    private Boolean EACCAEnabled;
    private Boolean DSCSEnabled;
    private Boolean debugModeEnabled;
    private Boolean extendedLengthAPDUEnabled;
    /**
     * Sizes and timings are stored exactly as given, with no range check here, so zero or negative
     * values are kept.
     */
    private Integer extendedLengthMaxBufferBlockSize;
    private Integer NFCMinimalIsoDepTimeout;
    private Integer NFCReaderModePresenceCheckDelay;
    /**
     * This class has no setter for this field, so it stays null.
     */
    private Integer NFCMaxBufferBlockSize;
    private String accessControlPriority;
    private Boolean allowResumeNFCReading;
    /**
     * Holds file identifiers as Integers; setAllowedFIDs stores the caller's list reference, not a
     * copy.
     */
    private List<Integer> allowedFIDs;
    /**
     * Kept as a plain string; it is not parsed or validated as a URL here.
     */
    private String clientServerBaseUrl;
    private Integer clientServerHttpWaitPeriod;
    /**
     * The retry count and the wait period are independent, and nothing here ties them together or
     * limits them.
     */
    private Integer clientServerHttpRetries;
    private String CSCAKeyStoreType;
    private String documentType;

    public final void setPACEEnabled(@Nullable Boolean PACEEnabled) {
        this.PACEEnabled = PACEEnabled;
    }

    public final void setBACByDefaultEnabled(@Nullable Boolean BACByDefaultEnabled) {
        this.BACByDefaultEnabled = BACByDefaultEnabled;
    }

    public final void setAAEnabled(@Nullable Boolean AAEnabled) {
        this.AAEnabled = AAEnabled;
    }

    public final void setEACCAEnabled(@Nullable Boolean EACCAEnabled) {
        this.EACCAEnabled = EACCAEnabled;
    }

    public final void setDSCSEnabled(@Nullable Boolean DSCSEnabled) {
        this.DSCSEnabled = DSCSEnabled;
    }

    public final void setDebugModeEnabled(@Nullable Boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public final void setExtendedLengthAPDUEnabled(@Nullable Boolean extendedLengthAPDUEnabled) {
        this.extendedLengthAPDUEnabled = extendedLengthAPDUEnabled;
    }

    public final void setExtendedLengthMaxBufferBlockSize(@Nullable Integer extendedLengthMaxBufferBlockSize) {
        this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize;
    }

    public final void setNFCMinimalIsoDepTimeout(@Nullable Integer NFCMinimalIsoDepTimeout) {
        this.NFCMinimalIsoDepTimeout = NFCMinimalIsoDepTimeout;
    }

    public final void setNFCReaderModePresenceCheckDelay(@Nullable Integer NFCReaderModePresenceCheckDelay) {
        this.NFCReaderModePresenceCheckDelay = NFCReaderModePresenceCheckDelay;
    }

    public final void setAccessControlPriority(@Nullable String accessControlPriority) {
        this.accessControlPriority = accessControlPriority;
    }

    public final void setAllowResumeNFCReading(@Nullable Boolean allowResumeNFCReading) {
        this.allowResumeNFCReading = allowResumeNFCReading;
    }

    public final void setAllowedFIDs(@Nullable List allowedFIDs) {
        this.allowedFIDs = allowedFIDs;
    }

    public final void setClientServerBaseUrl(@Nullable String clientServerBaseUrl) {
        this.clientServerBaseUrl = clientServerBaseUrl;
    }

    public final void setClientServerHttpWaitPeriod(@Nullable Integer clientServerHttpWaitPeriod) {
        this.clientServerHttpWaitPeriod = clientServerHttpWaitPeriod;
    }

    public final void setClientServerHttpRetries(@Nullable Integer clientServerHttpRetries) {
        this.clientServerHttpRetries = clientServerHttpRetries;
    }

    public final void setCSCAKeyStoreType(@Nullable String CSCAKeyStoreType) {
        this.CSCAKeyStoreType = CSCAKeyStoreType;
    }

    public final void setDocumentType(@Nullable String documentType) {
        this.documentType = documentType;
    }
}
