/*
 * Mutable record of properties taken from a machine-readable zone: document code, dates, issuer,
 * check digits, bit strings, identifier counts and script details, and presence flags for the
 * optional fields. Every field is boxed and starts as null, so null means "not set". The class
 * only stores values; it does no parsing, validation or cross-checking between fields.
 */
package passport.data;

public final class MRZInfo {

    /**
     * This class has no setter for any of the five check-digit fields, so none of the shown code
     * writes them.
     */
    private Integer checkDigitOptionalData;
    private Integer checkDigitsDOB;
    private Integer checkDigitsDOE;
    private Integer checkDigitsDocumentNumber;
    private Integer compositeCheckDigit;
    /**
     * The date of birth is kept only as a presence flag plus yearOfBirth, while the date of expiry
     * is kept as full text.
     */
    private Boolean dateOfBirthPresent;
    private String dateOfExpiry;
    private String documentCode;
    /**
     * These three gender flags are set independently, and nothing stops more than one of them from
     * being true.
     */
    private Boolean genderPresent;
    private Boolean genderUnknown;
    private Boolean genderUnspecified;
    private String issuingStateOrOrganization;
    /**
     * Records whether the issuing state and the nationality are the same, so the nationality value
     * itself is not kept.
     */
    private Boolean issuingStateOrOrganizationEqualsNationality;
    /**
     * There are four separate bit strings: one general, one each for the front and back sides, and
     * a custom one, each set on its own.
     */
    private String mrzBitString;
    private String mrzBitStringBack;
    private String mrzBitStringCustom;
    private String mrzBitStringFront;
    /**
     * The length is stored as given and is not checked against any of the bit strings.
     */
    private Integer mrzLength;
    private Boolean nationalityPresent;
    /**
     * Holds a single substitution record, despite the plural name.
     */
    private OCRSubstitution ocrSubstitutions;
    private Boolean optionalData1Present;
    private Boolean optionalData2Present;
    /**
     * Each identifier has its count, a presence flag and its Unicode blocks and scripts kept as
     * strings, and none of these is checked against the others.
     */
    private Integer primaryIdentifierCount;
    private Boolean primaryIdentifierPresent;
    private String primaryIdentifierUnicodeBlocks;
    private String primaryIdentifierUnicodeScripts;
    private Integer secondaryIdentifierCount;
    private Boolean secondaryIdentifierPresent;
    private String secondaryIdentifierUnicodeBlocks;
    private String secondaryIdentifierUnicodeScripts;
    /**
     * Kept as a String, so the year's format is whatever the caller supplies.
     */
    private String yearOfBirth;

    public MRZInfo(){
        super();
    }

    /**
     * Only a flag is stored here, and the birth date itself is not.
     */
    public final void setDateOfBirthPresent(final Boolean dateOfBirthPresent) {
        this.dateOfBirthPresent = dateOfBirthPresent;
    }

    public final void setDateOfExpiry(final String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public final void setDocumentCode(final String documentCode) {
        this.documentCode = documentCode;
    }

    public final void setGenderPresent(final Boolean genderPresent) {
        this.genderPresent = genderPresent;
    }

    public final void setGenderUnknown(final Boolean genderUnknown) {
        this.genderUnknown = genderUnknown;
    }

    public final void setGenderUnspecified(final Boolean genderUnspecified) {
        this.genderUnspecified = genderUnspecified;
    }

    public final void setIssuingStateOrOrganization(final String issuingStateOrOrganization) {
        this.issuingStateOrOrganization = issuingStateOrOrganization;
    }

    public final void setIssuingStateOrOrganizationEqualsNationality(final Boolean issuingStateOrOrganizationEqualsNationality) {
        this.issuingStateOrOrganizationEqualsNationality = issuingStateOrOrganizationEqualsNationality;
    }

    public final void setMrzBitString(final String mrzBitString) {
        this.mrzBitString = mrzBitString;
    }

    public final void setMrzBitStringBack(final String mrzBitStringBack) {
        this.mrzBitStringBack = mrzBitStringBack;
    }

    public final void setMrzBitStringCustom(final String mrzBitStringCustom) {
        this.mrzBitStringCustom = mrzBitStringCustom;
    }

    public final void setMrzBitStringFront(final String mrzBitStringFront) {
        this.mrzBitStringFront = mrzBitStringFront;
    }

    public final void setMrzLength(final Integer mrzLength) {
        this.mrzLength = mrzLength;
    }

    public final void setNationalityPresent(final Boolean nationalityPresent) {
        this.nationalityPresent = nationalityPresent;
    }

    /**
     * The object is stored by reference, so later changes made through the caller's copy are seen
     * here.
     */
    public final void setOcrSubstitutions(final OCRSubstitution ocrSubstitutions) {
        this.ocrSubstitutions = ocrSubstitutions;
    }

    public final void setOptionalData1Present(final Boolean optionalData1Present) {
        this.optionalData1Present = optionalData1Present;
    }

    public final void setOptionalData2Present(final Boolean optionalData2Present) {
        this.optionalData2Present = optionalData2Present;
    }

    /**
     * A count of 0 and a count of null are different states: null means the count was never set.
     */
    public final void setPrimaryIdentifierCount(final Integer primaryIdentifierCount) {
        this.primaryIdentifierCount = primaryIdentifierCount;
    }

    public final void setPrimaryIdentifierPresent(final Boolean primaryIdentifierPresent) {
        this.primaryIdentifierPresent = primaryIdentifierPresent;
    }

    public final void setPrimaryIdentifierUnicodeBlocks(final String primaryIdentifierUnicodeBlocks) {
        this.primaryIdentifierUnicodeBlocks = primaryIdentifierUnicodeBlocks;
    }

    public final void setPrimaryIdentifierUnicodeScripts(final String primaryIdentifierUnicodeScripts) {
        this.primaryIdentifierUnicodeScripts = primaryIdentifierUnicodeScripts;
    }

    public final void setSecondaryIdentifierCount(final Integer secondaryIdentifierCount) {
        this.secondaryIdentifierCount = secondaryIdentifierCount;
    }

    public final void setSecondaryIdentifierPresent(final Boolean secondaryIdentifierPresent) {
        this.secondaryIdentifierPresent = secondaryIdentifierPresent;
    }

    public final void setSecondaryIdentifierUnicodeBlocks(final String secondaryIdentifierUnicodeBlocks) {
        this.secondaryIdentifierUnicodeBlocks = secondaryIdentifierUnicodeBlocks;
    }

    public final void setSecondaryIdentifierUnicodeScripts(final String secondaryIdentifierUnicodeScripts) {
        this.secondaryIdentifierUnicodeScripts = secondaryIdentifierUnicodeScripts;
    }

    /**
     * The year of birth is stored as text, with no check against the date-of-birth presence flag.
     */
    public final void setYearOfBirth(final String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }
}
