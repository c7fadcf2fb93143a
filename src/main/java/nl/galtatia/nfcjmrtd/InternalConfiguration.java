/*
 * A plain mutable holder whose setters check nothing: any int, zero or negative, is stored as
 * given, and the Boolean keeps null as a third value.
 */
package nl.galtatia.nfcjmrtd;

/**
 * Reader settings that override the read request's configuration: the minimal IsoDep timeout
 * (0 keeps the default) and, for the first attempt, extended-length APDUs with their block size
 * (null keeps the request's choice).
 */
public final class InternalConfiguration {
    /**
     * Starts null, and the getter returns the boxed value, so callers must handle null before
     * treating it as a boolean.
     */
    private Boolean extendedLengthAPDUEnabled;
    /**
     * Starts at 0 until it is set; the setter enforces no range.
     */
    private int extendedLengthMaxBufferBlockSize;
    private int nfcMinimalIsoDepTimeout;

    public Boolean getExtendedLengthAPDUEnabled() { return extendedLengthAPDUEnabled; }

    public void setExtendedLengthAPDUEnabled(Boolean extendedLengthAPDUEnabled) { this.extendedLengthAPDUEnabled = extendedLengthAPDUEnabled; }

    public int getExtendedLengthMaxBufferBlockSize() { return extendedLengthMaxBufferBlockSize; }

    public void setExtendedLengthMaxBufferBlockSize(int extendedLengthMaxBufferBlockSize) { this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize; }

    public int getNfcMinimalIsoDepTimeout() { return nfcMinimalIsoDepTimeout; }

    public void setNfcMinimalIsoDepTimeout(int nfcMinimalIsoDepTimeout) { this.nfcMinimalIsoDepTimeout = nfcMinimalIsoDepTimeout; }
}
