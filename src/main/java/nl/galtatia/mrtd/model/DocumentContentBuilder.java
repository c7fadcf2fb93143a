/*
 * Wraps the one content object the subclass constructor passes in, and every with-call writes
 * straight into it through its setters and add methods. The self-typed parameter B lets the shared
 * methods return the concrete builder, so EDL- or ICAO-specific calls can follow them in one
 * chain.
 */
package nl.galtatia.mrtd.model;

import java.util.Date;
import java.util.List;

/**
 * Fills a {@link DocumentContent} field by field. Each with-method returns the builder itself, so
 * the shared and the document-specific methods chain in any order.
 */
public abstract class DocumentContentBuilder<B extends DocumentContentBuilder<B, C>, C extends DocumentContent> {

    /**
     * Created once per builder; no call ever replaces it.
     */
    protected final C content;

    protected DocumentContentBuilder(C content) {
        this.content = content;
    }

    /**
     * The cast holds when a subclass names itself as B, as EDLDocumentContentBuilder and
     * ICAODocumentContentBuilder do.
     */
    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    /** The content built so far. */
    public C build() {
        // Returns the same object every time, not a copy, so with-calls made after build still
        // change the content already returned.
        return content;
    }

    /**
     * Empties the content's live list, dropping images added earlier in the chain; later
     * withFaceImage calls append again from empty.
     */
    public B clearFaceImages() { content.getFaceImages().clear(); return self(); }
    public B clearSignatureImages() { content.getSignatureImages().clear(); return self(); }
    /**
     * Appends, so repeated calls keep every image in call order, duplicates included.
     */
    public B withFaceImage(FaceImage faceImage) { content.addFaceImage(faceImage); return self(); }
    public B withSignatureImage(Image signatureImage) { content.addSignatureImage(signatureImage); return self(); }
    /**
     * Replaces the list with the given one without copying it.
     */
    public B withDataGroupNumbers(List<Integer> dataGroupNumbers) { content.setDataGroupNumbers(dataGroupNumbers); return self(); }
    public B withDateOfBirth(String dateOfBirth) { content.setDateOfBirth(dateOfBirth); return self(); }
    public B withFullDateOfBirth(Date fullDateOfBirth) { content.setFullDateOfBirth(fullDateOfBirth); return self(); }
    public B withDateOfExpiry(String dateOfExpiry) { content.setDateOfExpiry(dateOfExpiry); return self(); }
    public B withDateOfIssue(String dateOfIssue) { content.setDateOfIssue(dateOfIssue); return self(); }
    public B withDocumentNumber(String documentNumber) { content.setDocumentNumber(documentNumber); return self(); }
    public B withInterpretedDateOfBirth(String date) { content.setInterpretedDateOfBirth(date); return self(); }
    public B withInterpretedDateOfExpiry(String date) { content.setInterpretedDateOfExpiry(date); return self(); }
    public B withInterpretedDateOfIssue(String date) { content.setInterpretedDateOfIssue(date); return self(); }
    public B withInterpretedIssuingCountry(String country) { content.setInterpretedIssuingCountry(country); return self(); }
    public B withIssuingAuthority(String issuingAuthority) { content.setIssuingAuthority(issuingAuthority); return self(); }
    public B withIssuingCountry(String issuingCountry) { content.setIssuingCountry(issuingCountry); return self(); }
    public B withLdsVersion(String ldsVersion) { content.setLDSVersion(ldsVersion); return self(); }
    public B withNameOfHolder(String nameOfHolder) { content.setNameOfHolder(nameOfHolder); return self(); }
    public B withPersonalNumber(String personalNumber) { content.setPersonalNumber(personalNumber); return self(); }
    public B withPrimaryIdentifier(String primaryIdentifier) { content.setPrimaryIdentifier(primaryIdentifier); return self(); }
    public B withSecondaryIdentifier(String secondaryIdentifier) { content.setSecondaryIdentifier(secondaryIdentifier); return self(); }
}
