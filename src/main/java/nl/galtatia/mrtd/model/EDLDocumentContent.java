/*
 * Adds licence-only fields to the shared DocumentContent ones and always reports EU_EDL as its
 * type. copy rebuilds the content through EDLDocumentContentBuilder: it appends every face image,
 * signature image and category to the new object's own lists, copies the data group numbers into a
 * new ArrayList, and sets every other field to the same value. equals and hashCode first apply the
 * shared fields' checks, then add the fields declared here.
 */
package nl.galtatia.mrtd.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The content of an EU driving licence: the shared fields plus the holder's alternative names and
 * places, the SAI (the licence's MRZ-like line) and the driving categories.
 */
public class EDLDocumentContent extends DocumentContent {

    /**
     * Separate from DocumentContent's id, because Java serialization checks each serializable
     * class in the hierarchy on its own.
     */
    private static final long serialVersionUID = 1L;

    private String countryOfBirth;
    private String nameOfHolderAlt1;
    private String nameOfHolderAlt2;
    private String placeOfBirth;
    private String placeOfBirthAlt;
    /**
     * Full dates as Date objects, held next to the shared text dates and set independently of
     * them.
     */
    private Date fullDateOfIssue;
    private Date fullDateOfExpiry;
    private String saiString;
    private String saiType;
    /**
     * Starts empty; addCategory appends to it, and getCategories returns it live.
     */
    private List<CategoryInfo> categories = new ArrayList<>();

    public EDLDocumentContent() {
        super(DocumentType.EU_EDL);
    }

    @Override
    public DocumentContent copy() {
        // A fresh builder starts with empty lists, so the loops below add nothing twice.
        EDLDocumentContentBuilder builder = new EDLDocumentContentBuilder();
        // The copy gets a new list, but the FaceImage and Image objects in it are the same ones as
        // here.
        for (FaceImage faceImage : getFaceImages()) {
            builder.withFaceImage(faceImage);
        }
        for (Image signatureImage : getSignatureImages()) {
            builder.withSignatureImage(signatureImage);
        }
        // Categories likewise go into a new list while staying the same CategoryInfo objects.
        for (CategoryInfo category : categories) {
            builder.withCategory(category);
        }
        // A new list, so adding or removing numbers on one content leaves the other alone; the
        // strings are immutable, and the Date fields pass on the same Date objects.
        return builder.withDataGroupNumbers(new ArrayList<>(getDataGroupNumbers()))
                .withDateOfBirth(getDateOfBirth())
                .withFullDateOfBirth(getFullDateOfBirth())
                .withDateOfExpiry(getDateOfExpiry())
                .withDateOfIssue(getDateOfIssue())
                .withDocumentNumber(getDocumentNumber())
                .withInterpretedDateOfBirth(getInterpretedDateOfBirth())
                .withInterpretedDateOfExpiry(getInterpretedDateOfExpiry())
                .withInterpretedDateOfIssue(getInterpretedDateOfIssue())
                .withInterpretedIssuingCountry(getInterpretedIssuingCountry())
                .withIssuingAuthority(getIssuingAuthority())
                .withIssuingCountry(getIssuingCountry())
                .withLdsVersion(getLDSVersion())
                .withNameOfHolder(getNameOfHolder())
                .withPersonalNumber(getPersonalNumber())
                .withPrimaryIdentifier(getPrimaryIdentifier())
                .withSecondaryIdentifier(getSecondaryIdentifier())
                .withCountryOfBirth(countryOfBirth)
                .withNameOfHolderAlt1(nameOfHolderAlt1)
                .withNameOfHolderAlt2(nameOfHolderAlt2)
                .withPlaceOfBirth(placeOfBirth)
                .withPlaceOfBirthAlt(placeOfBirthAlt)
                .withFullDateOfIssue(fullDateOfIssue)
                .withFullDateOfExpiry(fullDateOfExpiry)
                .withSaiString(saiString)
                .withSaiType(saiType)
                .build();
    }

    public String getCountryOfBirth() { return countryOfBirth; }
    public void setCountryOfBirth(String countryOfBirth) { this.countryOfBirth = countryOfBirth; }
    public String getNameOfHolderAlt1() { return nameOfHolderAlt1; }
    public void setNameOfHolderAlt1(String nameOfHolderAlt1) { this.nameOfHolderAlt1 = nameOfHolderAlt1; }
    public String getNameOfHolderAlt2() { return nameOfHolderAlt2; }
    public void setNameOfHolderAlt2(String nameOfHolderAlt2) { this.nameOfHolderAlt2 = nameOfHolderAlt2; }
    public String getPlaceOfBirth() { return placeOfBirth; }
    public void setPlaceOfBirth(String placeOfBirth) { this.placeOfBirth = placeOfBirth; }
    public String getPlaceOfBirthAlt() { return placeOfBirthAlt; }
    public void setPlaceOfBirthAlt(String placeOfBirthAlt) { this.placeOfBirthAlt = placeOfBirthAlt; }
    public Date getFullDateOfIssue() { return fullDateOfIssue; }
    public void setFullDateOfIssue(Date fullDateOfIssue) { this.fullDateOfIssue = fullDateOfIssue; }
    public Date getFullDateOfExpiry() { return fullDateOfExpiry; }
    public void setFullDateOfExpiry(Date fullDateOfExpiry) { this.fullDateOfExpiry = fullDateOfExpiry; }
    public String getSaiString() { return saiString; }
    public void setSaiString(String saiString) { this.saiString = saiString; }
    public String getSaiType() { return saiType; }
    public void setSaiType(String saiType) { this.saiType = saiType; }
    /**
     * Returns the backing list; EDLDocumentContentBuilder.clearCategories clears it through this
     * getter.
     */
    public List<CategoryInfo> getCategories() { return categories; }
    public void addCategory(CategoryInfo category) { categories.add(category); }

    @Override
    public boolean equals(Object obj) {
        // super.equals has already ruled out null and any other class, so the cast below cannot
        // fail.
        if (!super.equals(obj)) return false;
        EDLDocumentContent other = (EDLDocumentContent) obj;
        // categories compares element by element in order, so the same categories in another order
        // make contents unequal.
        return Objects.equals(countryOfBirth, other.countryOfBirth)
                && Objects.equals(nameOfHolderAlt1, other.nameOfHolderAlt1)
                && Objects.equals(nameOfHolderAlt2, other.nameOfHolderAlt2)
                && Objects.equals(placeOfBirth, other.placeOfBirth)
                && Objects.equals(placeOfBirthAlt, other.placeOfBirthAlt)
                && Objects.equals(fullDateOfIssue, other.fullDateOfIssue)
                && Objects.equals(fullDateOfExpiry, other.fullDateOfExpiry)
                && Objects.equals(saiString, other.saiString)
                && Objects.equals(saiType, other.saiType)
                && Objects.equals(categories, other.categories);
    }

    @Override
    public int hashCode() {
        // 31 times the shared hash plus a hash of the fields equals compares here, so equal
        // contents still hash alike and a change to any field changes the result.
        return 31 * super.hashCode() + Objects.hash(countryOfBirth, nameOfHolderAlt1, nameOfHolderAlt2,
                placeOfBirth, placeOfBirthAlt, fullDateOfIssue, fullDateOfExpiry, saiString, saiType, categories);
    }
}
