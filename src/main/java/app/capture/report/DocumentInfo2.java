/*
 * Describes the document being read: where its data came from, where the NFC chip is read, whether
 * extended-length APDU fallback is supported, its first and current issue dates, its NFC chip
 * support, the query fields used, any access-control limitation and when this record was created.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class DocumentInfo2 {
    private String source;
    private String nfcReadLocation;
    private Boolean extendedLengthAPDUFallbackSupport;
    /**
     * The issue dates and the creation timestamp are Longs whose unit and epoch this class does
     * not fix; null means no value was set.
     */
    private Long firstDateOfIssue;
    private Long dateOfIssue;
    private String nfcChipSupport;
    private DocumentFields query;
    private String accessControlLimitation;
    private Long creationTimestamp;

    public final void setSource(@Nullable String source) {
        this.source = source;
    }

    public final void setNfcReadLocation(@Nullable String nfcReadLocation) {
        this.nfcReadLocation = nfcReadLocation;
    }

    public final void setExtendedLengthAPDUFallbackSupport(@Nullable Boolean extendedLengthAPDUFallbackSupport) {
        this.extendedLengthAPDUFallbackSupport = extendedLengthAPDUFallbackSupport;
    }

    public final void setFirstDateOfIssue(@Nullable Long firstDateOfIssue) {
        this.firstDateOfIssue = firstDateOfIssue;
    }

    public final void setDateOfIssue(@Nullable Long dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public final void setNfcChipSupport(@Nullable String nfcChipSupport) {
        this.nfcChipSupport = nfcChipSupport;
    }

    public final void setQuery(@Nullable DocumentFields query) {
        this.query = query;
    }

    public final void setAccessControlLimitation(@Nullable String accessControlLimitation) {
        this.accessControlLimitation = accessControlLimitation;
    }

    public final void setCreationTimestamp(@Nullable Long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }
}
