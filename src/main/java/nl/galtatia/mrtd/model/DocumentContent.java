/*
 * Holds the fields every document shares: face and signature images, data group numbers, dates as
 * text plus one as a Date, identifiers, and country and authority names. A subclass fixes
 * documentType through the protected constructor and supplies copy, while DocumentContentBuilder
 * fills the rest through the setters and add methods. The list getters hand out the live lists, so
 * adding or clearing through them changes this object. equals and hashCode cover every field, so
 * two contents of the same class are equal only when all of them match.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * What a document holds, as read from its chip or sent back by the server: the fields that ICAO
 * documents and driving licences share. The subclasses add their own.
 */
public abstract class DocumentContent implements Serializable {

    /**
     * Java serialization checks this id against the stream and fails to read on a mismatch, so it
     * changes only when the stored fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set once by the subclass constructor and never changed afterwards; it is the first thing
     * equals compares.
     */
    private final DocumentType documentType;
    /**
     * The lists start empty rather than null, so the add methods and the list getters work on a
     * freshly built object.
     */
    private List<FaceImage> faceImages = new ArrayList<>();
    private List<Image> signatureImages = new ArrayList<>();
    /**
     * setDataGroupNumbers can replace this list with any list, null included; Objects.equals and
     * Objects.hash in equals and hashCode accept null.
     */
    private List<Integer> dataGroupNumbers = new ArrayList<>();
    /**
     * The text date and fullDateOfBirth are set independently, and nothing here keeps the two in
     * step.
     */
    private String dateOfBirth;
    private Date fullDateOfBirth;
    private String dateOfExpiry;
    private String dateOfIssue;
    private String documentNumber;
    /**
     * The interpreted fields are set separately from their raw counterparts; nothing in this class
     * derives one from the other.
     */
    private String interpretedDateOfBirth;
    private String interpretedDateOfExpiry;
    private String interpretedDateOfIssue;
    private String interpretedIssuingCountry;
    private String issuingAuthority;
    private String issuingCountry;
    private String ldsVersion;
    private String nameOfHolder;
    private String personalNumber;
    private String primaryIdentifier;
    private String secondaryIdentifier;

    /**
     * Protected, so only subclasses create content, each passing its own DocumentType.
     */
    protected DocumentContent(DocumentType documentType) {
        this.documentType = documentType;
    }

    /** A deep enough copy that changing it leaves this content as it was. */
    public abstract DocumentContent copy();

    public DocumentType getDocumentType() { return documentType; }
    /**
     * Returns the backing list, not a copy; DocumentContentBuilder.clearFaceImages and
     * EDLDocumentContent.copy both work through it.
     */
    public List<FaceImage> getFaceImages() { return faceImages; }
    public void addFaceImage(FaceImage faceImage) { faceImages.add(faceImage); }
    public List<Image> getSignatureImages() { return signatureImages; }
    public void addSignatureImage(Image signatureImage) { signatureImages.add(signatureImage); }
    public List<Integer> getDataGroupNumbers() { return dataGroupNumbers; }
    /**
     * Stores the given list itself, so later changes to the caller's list show up here;
     * EDLDocumentContent.copy passes a new ArrayList, which keeps the copy's list apart from the
     * original's.
     */
    public void setDataGroupNumbers(List<Integer> dataGroupNumbers) { this.dataGroupNumbers = dataGroupNumbers; }
    public String getDateOfBirth() { return dateOfBirth; }
    public void setDateOfBirth(String dateOfBirth) { this.dateOfBirth = dateOfBirth; }
    /**
     * Returns the stored Date object, so changing it changes this content and its hash code.
     */
    public Date getFullDateOfBirth() { return fullDateOfBirth; }
    public void setFullDateOfBirth(Date fullDateOfBirth) { this.fullDateOfBirth = fullDateOfBirth; }
    public String getDateOfExpiry() { return dateOfExpiry; }
    public void setDateOfExpiry(String dateOfExpiry) { this.dateOfExpiry = dateOfExpiry; }
    public String getDateOfIssue() { return dateOfIssue; }
    public void setDateOfIssue(String dateOfIssue) { this.dateOfIssue = dateOfIssue; }
    public String getDocumentNumber() { return documentNumber; }
    public void setDocumentNumber(String documentNumber) { this.documentNumber = documentNumber; }
    public String getInterpretedDateOfBirth() { return interpretedDateOfBirth; }
    public void setInterpretedDateOfBirth(String interpretedDateOfBirth) { this.interpretedDateOfBirth = interpretedDateOfBirth; }
    public String getInterpretedDateOfExpiry() { return interpretedDateOfExpiry; }
    public void setInterpretedDateOfExpiry(String interpretedDateOfExpiry) { this.interpretedDateOfExpiry = interpretedDateOfExpiry; }
    public String getInterpretedDateOfIssue() { return interpretedDateOfIssue; }
    public void setInterpretedDateOfIssue(String interpretedDateOfIssue) { this.interpretedDateOfIssue = interpretedDateOfIssue; }
    public String getInterpretedIssuingCountry() { return interpretedIssuingCountry; }
    public void setInterpretedIssuingCountry(String interpretedIssuingCountry) { this.interpretedIssuingCountry = interpretedIssuingCountry; }
    public String getIssuingAuthority() { return issuingAuthority; }
    public void setIssuingAuthority(String issuingAuthority) { this.issuingAuthority = issuingAuthority; }
    public String getIssuingCountry() { return issuingCountry; }
    public void setIssuingCountry(String issuingCountry) { this.issuingCountry = issuingCountry; }
    public String getLDSVersion() { return ldsVersion; }
    public void setLDSVersion(String ldsVersion) { this.ldsVersion = ldsVersion; }
    public String getNameOfHolder() { return nameOfHolder; }
    public void setNameOfHolder(String nameOfHolder) { this.nameOfHolder = nameOfHolder; }
    public String getPersonalNumber() { return personalNumber; }
    public void setPersonalNumber(String personalNumber) { this.personalNumber = personalNumber; }
    public String getPrimaryIdentifier() { return primaryIdentifier; }
    public void setPrimaryIdentifier(String primaryIdentifier) { this.primaryIdentifier = primaryIdentifier; }
    public String getSecondaryIdentifier() { return secondaryIdentifier; }
    public void setSecondaryIdentifier(String secondaryIdentifier) { this.secondaryIdentifier = secondaryIdentifier; }

    /**
     * getClass rather than instanceof means content of one subclass never equals content of
     * another, even when every shared field matches. Subclasses call this first and then compare
     * their own fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DocumentContent other = (DocumentContent) obj;
        // Lists compare element by element in order, so the same images in another order make
        // contents unequal; Objects.equals treats a null field as equal only to null.
        return documentType == other.documentType
                && Objects.equals(faceImages, other.faceImages)
                && Objects.equals(signatureImages, other.signatureImages)
                && Objects.equals(dataGroupNumbers, other.dataGroupNumbers)
                && Objects.equals(dateOfBirth, other.dateOfBirth)
                && Objects.equals(fullDateOfBirth, other.fullDateOfBirth)
                && Objects.equals(dateOfExpiry, other.dateOfExpiry)
                && Objects.equals(dateOfIssue, other.dateOfIssue)
                && Objects.equals(documentNumber, other.documentNumber)
                && Objects.equals(interpretedDateOfBirth, other.interpretedDateOfBirth)
                && Objects.equals(interpretedDateOfExpiry, other.interpretedDateOfExpiry)
                && Objects.equals(interpretedDateOfIssue, other.interpretedDateOfIssue)
                && Objects.equals(interpretedIssuingCountry, other.interpretedIssuingCountry)
                && Objects.equals(issuingAuthority, other.issuingAuthority)
                && Objects.equals(issuingCountry, other.issuingCountry)
                && Objects.equals(ldsVersion, other.ldsVersion)
                && Objects.equals(nameOfHolder, other.nameOfHolder)
                && Objects.equals(personalNumber, other.personalNumber)
                && Objects.equals(primaryIdentifier, other.primaryIdentifier)
                && Objects.equals(secondaryIdentifier, other.secondaryIdentifier);
    }

    /**
     * Hashes exactly the fields equals compares, so equal contents hash alike. Every field can
     * change, so the hash changes with any setter or list change, and content used as a key in a
     * hash-based collection must stay unchanged while it is there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(documentType, faceImages, signatureImages, dataGroupNumbers, dateOfBirth,
                fullDateOfBirth, dateOfExpiry, dateOfIssue, documentNumber, interpretedDateOfBirth,
                interpretedDateOfExpiry, interpretedDateOfIssue, interpretedIssuingCountry, issuingAuthority,
                issuingCountry, ldsVersion, nameOfHolder, personalNumber, primaryIdentifier, secondaryIdentifier);
    }
}
