/*
 * Holds three document attributes as plain strings, each written through its own setter with no
 * checking. A field stays null until its setter runs, and the class offers no getters.
 */
package app.capture.report;

public final class DocumentFields {

    private String dateOfExpiry;
    private String documentVersion;
    private String issuingStateDocumentCode;

    public final void setDateOfExpiry(final String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public final void setDocumentVersion(final String documentVersion) {
        this.documentVersion = documentVersion;
    }

    public final void setIssuingStateDocumentCode(final String issuingStateDocumentCode) {
        this.issuingStateDocumentCode = issuingStateDocumentCode;
    }
}
