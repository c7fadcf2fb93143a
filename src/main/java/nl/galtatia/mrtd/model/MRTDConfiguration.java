/*
 * A plain holder of settings: every field starts as null, has one getter and one setter, and is
 * checked nowhere in this class. A Java caller that unboxes an unset Boolean or Integer, as in if
 * (config.getPaceEnabled()), gets a NullPointerException, so readers must test for null first.
 * Values are stored and returned as given, the list included.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.List;

/**
 * The settings a chip read runs with: access control and verification switches, extended length
 * APDUs, NFC timings, the files that may be read and the client server it reports to.
 */
public class MRTDConfiguration implements Serializable {

    /**
     * Java serialization rejects a stream whose id differs from this one.
     */
    private static final long serialVersionUID = 1L;

    /** The order in which access control protocols are tried. */
    public enum AccessControlPriority {
        BAC_PACE,
        PACE_BAC,
        BAC,
        PACE
    }

    /**
     * Boxed Booleans have three states: true, false, and null for a setting never set.
     */
    private Boolean aaEnabled;
    /**
     * File ids as Short, the same form as DGsEnum.fid; DGsEnum.convertToIdSet returns a Set, so
     * its result has to be put into a List before it can go here.
     */
    private List<Short> allowedFIDs;
    private Boolean bacByDefaultEnabled;
    private String clientServerBaseUrl;
    /**
     * No range or sign check here, so zero or negative counts and periods are stored as given.
     */
    private Integer clientServerHttpRetries;
    private Integer clientServerHttpWaitPeriod;
    private String cscaKeyStoreTypeName;
    private Boolean debugModeEnabled;
    /**
     * The same DocumentType each DocumentContent carries, ICAO_MRTD or EU_EDL, or null while
     * unset.
     */
    private DocumentType documentType;
    private Boolean dscsEnabled;
    private Boolean eaccaEnabled;
    private Boolean extendedLengthAPDUEnabled;
    /**
     * Only a size is stored; nothing here ties it to extendedLengthAPDUEnabled.
     */
    private Integer extendedLengthMaxBufferBlockSize;
    private Integer nfcMinimalIsoDepTimeout;
    private Integer nfcReaderModePresenceCheckDelay;
    private Boolean paceEnabled;
    /**
     * Stored independently of paceEnabled and bacByDefaultEnabled; this class does not check that
     * the chosen priority fits the enabled protocols.
     */
    private AccessControlPriority accessControlPriority;

    public Boolean getAaEnabled() { return aaEnabled; }
    public void setAaEnabled(Boolean aaEnabled) { this.aaEnabled = aaEnabled; }
    /**
     * Returns the stored list itself, and the setter keeps the caller's list, so later changes to
     * that list show up here.
     */
    public List<Short> getAllowedFIDs() { return allowedFIDs; }
    public void setAllowedFIDs(List<Short> allowedFIDs) { this.allowedFIDs = allowedFIDs; }
    public Boolean getBacByDefaultEnabled() { return bacByDefaultEnabled; }
    public void setBacByDefaultEnabled(Boolean bacByDefaultEnabled) { this.bacByDefaultEnabled = bacByDefaultEnabled; }
    public String getClientServerBaseUrl() { return clientServerBaseUrl; }
    public void setClientServerBaseUrl(String clientServerBaseUrl) { this.clientServerBaseUrl = clientServerBaseUrl; }
    public Integer getClientServerHttpRetries() { return clientServerHttpRetries; }
    public void setClientServerHttpRetries(Integer clientServerHttpRetries) { this.clientServerHttpRetries = clientServerHttpRetries; }
    public Integer getClientServerHttpWaitPeriod() { return clientServerHttpWaitPeriod; }
    public void setClientServerHttpWaitPeriod(Integer clientServerHttpWaitPeriod) { this.clientServerHttpWaitPeriod = clientServerHttpWaitPeriod; }
    public String getCscaKeyStoreTypeName() { return cscaKeyStoreTypeName; }
    public void setCscaKeyStoreTypeName(String cscaKeyStoreTypeName) { this.cscaKeyStoreTypeName = cscaKeyStoreTypeName; }
    public Boolean getDebugModeEnabled() { return debugModeEnabled; }
    public void setDebugModeEnabled(Boolean debugModeEnabled) { this.debugModeEnabled = debugModeEnabled; }
    public DocumentType getDocumentType() { return documentType; }
    public void setDocumentType(DocumentType documentType) { this.documentType = documentType; }
    public Boolean getDscsEnabled() { return dscsEnabled; }
    public void setDscsEnabled(Boolean dscsEnabled) { this.dscsEnabled = dscsEnabled; }
    public Boolean getEaccaEnabled() { return eaccaEnabled; }
    public void setEaccaEnabled(Boolean eaccaEnabled) { this.eaccaEnabled = eaccaEnabled; }
    public Boolean getExtendedLengthAPDUEnabled() { return extendedLengthAPDUEnabled; }
    public void setExtendedLengthAPDUEnabled(Boolean extendedLengthAPDUEnabled) { this.extendedLengthAPDUEnabled = extendedLengthAPDUEnabled; }
    public Integer getExtendedLengthMaxBufferBlockSize() { return extendedLengthMaxBufferBlockSize; }
    public void setExtendedLengthMaxBufferBlockSize(Integer extendedLengthMaxBufferBlockSize) { this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize; }
    public Integer getNfcMinimalIsoDepTimeout() { return nfcMinimalIsoDepTimeout; }
    public void setNfcMinimalIsoDepTimeout(Integer nfcMinimalIsoDepTimeout) { this.nfcMinimalIsoDepTimeout = nfcMinimalIsoDepTimeout; }
    public Integer getNfcReaderModePresenceCheckDelay() { return nfcReaderModePresenceCheckDelay; }
    public void setNfcReaderModePresenceCheckDelay(Integer nfcReaderModePresenceCheckDelay) { this.nfcReaderModePresenceCheckDelay = nfcReaderModePresenceCheckDelay; }
    public Boolean getPaceEnabled() { return paceEnabled; }
    public void setPaceEnabled(Boolean paceEnabled) { this.paceEnabled = paceEnabled; }
    public AccessControlPriority getAccessControlPriority() { return accessControlPriority; }
    public void setAccessControlPriority(AccessControlPriority accessControlPriority) { this.accessControlPriority = accessControlPriority; }
}
