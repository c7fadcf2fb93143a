package nl.galtatia.mrtd.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ICAODocumentContent class.</p>
 */
public class ICAODocumentContent extends DocumentContent {

    /**
     * Kept fixed so serialized instances stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = -5613696471240783363L;

    /**
     * Enumeration of possible gender values on document.
     *
     */
    public enum Gender {
        /**
         * Male.
         */
        MALE,
        /**
         * Female.
         */
        FEMALE,
        UNKNOWN,
        UNSPECIFIED
    }
    private String documentCode;
    private String mrzString;
    private String mrzPrimaryIdentifier;
    private String mrzSecondaryIdentifier;
    private String custodian;
    private Gender gender;
    private String interpretedNationality;
    /**
     * Starts empty, so addOtherName works on a new instance without a prior setter call.
     */
    private List<String> otherNames = new ArrayList<String>();
    private String nationality;
    /**
     * Starts empty, but setPermanentAddress may replace it with null; equals, hashCode and copy
     * all accept a null list.
     */
    private List<String> permanentAddress = new ArrayList<String>();
    private List<String> placeOfBirth = new ArrayList<String>();
    private String profession;
    private String telephone;
    private String title;
    private String unicodeVersion;
    private String optionalData;
    private String optionalData2;

    /**
     * <p>Constructor for ICAODocumentContent.</p>
     */
    public ICAODocumentContent() {
        // Every instance built this way reports the ICAO_MRTD document type to the superclass.
        super(DocumentType.ICAO_MRTD);
    }

    /**
     * <p>addOtherName.</p>
     *
     * @param otherName a {@link java.lang.String} object.
     */
    public void addOtherName(String otherName) {
        // Appends in call order. Duplicates and null entries are kept, and order counts in equals
        // and hashCode.
        otherNames.add(otherName);
    }

    /**
     * <p>copy.</p>
     *
     * @return a {@link nl.galtatia.mrtd.model.DocumentContent} object.
     */
    @Override
    public DocumentContent copy() {
        // Builds a new instance through the builder from the getters of this one. List elements
        // are handed to the builder one by one, unchanged.
        ICAODocumentContentBuilder builder = new ICAODocumentContentBuilder();

        // A null list is skipped rather than passed on.
        List<FaceImage> faceImages = getFaceImages();
        if (faceImages != null) {
            for (FaceImage faceImage : faceImages) {
                builder.withFaceImage(faceImage);
            }
        }

        List<Image> signatureImages = this.getSignatureImages();
        if (signatureImages != null) {
            for (Image signatureImage : signatureImages) {
                builder.withSignatureImage(signatureImage);
            }
        }

        // This local shadows the field and reads through the getter, so an override of
        // getOtherNames is what gets copied.
        List<String> otherNames = getOtherNames();
        if (otherNames != null) {
            for (String otherName : otherNames) {
                builder.withOtherName(otherName);
            }
        }

        // getDataGroupNumbers must not return null here, because the ArrayList copy constructor
        // throws NullPointerException on a null collection. The permanent address, by contrast,
        // keeps a null as null.
        builder.withCustodian(getCustodian())
                .withDataGroupNumbers(new ArrayList<>(getDataGroupNumbers()))
                .withDateOfBirth(getDateOfBirth())
                .withDateOfExpiry(getDateOfExpiry())
                .withDateOfIssue(getDateOfIssue())
                .withDocumentCode(getDocumentCode())
                .withDocumentNumber(getDocumentNumber())
                .withFullDateOfBirth(getFullDateOfBirth())
                .withGender(getGender())
                .withInterpretedDateOfBirth(getInterpretedDateOfBirth())
                .withInterpretedDateOfExpiry(getInterpretedDateOfExpiry())
                .withInterpretedIssuingCountry(getInterpretedIssuingCountry())
                .withInterpretedNationality(getInterpretedNationality())
                .withIssuingAuthority(getIssuingAuthority())
                .withIssuingCountry(getIssuingCountry())
                .withLdsVersion(getLDSVersion())
                .withMrzPrimaryIdentifier(getMRZPrimaryIdentifier())
                .withMrzSecondaryIdentifier(getMRZSecondaryIdentifier())
                .withMrzString(getMRZString())
                .withNameOfHolder(getNameOfHolder())
                .withNationality(getNationality())
                .withPermanentAddress(getPermanentAddress() == null ? null : new ArrayList<>(getPermanentAddress()))
                .withPersonalNumber(getPersonalNumber())
                .withPlaceOfBirth(getPlaceOfBirth())
                .withPrimaryIdentifier(getPrimaryIdentifier())
                .withProfession(getProfession())
                .withSecondaryIdentifier(getSecondaryIdentifier())
                .withTelephone(getTelephone())
                .withTitle(getTitle())
                .withUnicodeVersion(getUnicodeVersion())
                .withOptionalData(getOptionalData())
                .withOptionalData2(getOptionalData2());

        return builder.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // Two instances are equal only if the superclass fields match and every field of this
        // class matches. A null field equals only a null field. Keep this field list in step with
        // hashCode.
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // An exact class match is required, so a subclass instance never equals an
        // ICAODocumentContent. obj.getClass() is reached only after super.equals returned true, so
        // a null obj must already be rejected there.
        if (getClass() != obj.getClass())
            return false;
        ICAODocumentContent other = (ICAODocumentContent) obj;
        if (mrzString == null) {
            if (other.mrzString != null)
                return false;
        } else if (!mrzString.equals(other.mrzString))
            return false;
        if (mrzPrimaryIdentifier == null) {
            if (other.mrzPrimaryIdentifier != null)
                return false;
        } else if (!mrzPrimaryIdentifier.equals(other.mrzPrimaryIdentifier))
            return false;
        if (mrzSecondaryIdentifier == null) {
            if (other.mrzSecondaryIdentifier != null)
                return false;
        } else if (!mrzSecondaryIdentifier.equals(other.mrzSecondaryIdentifier))
            return false;
        if (custodian == null) {
            if (other.custodian != null)
                return false;
        } else if (!custodian.equals(other.custodian))
            return false;
        if (documentCode == null) {
            if (other.documentCode != null)
                return false;
        } else if (!documentCode.equals(other.documentCode))
            return false;
        // Enum constants are singletons, so comparing identity is enough and handles null on
        // either side.
        if (gender != other.gender)
            return false;
        if (interpretedNationality == null) {
            if (other.interpretedNationality != null)
                return false;
        } else if (!interpretedNationality.equals(other.interpretedNationality))
            return false;
        if (nationality == null) {
            if (other.nationality != null)
                return false;
        } else if (!nationality.equals(other.nationality))
            return false;
        // List equality is element by element in order, so the same names in another order compare
        // unequal.
        if (otherNames == null) {
            if (other.otherNames != null)
                return false;
        } else if (!otherNames.equals(other.otherNames))
            return false;
        if (permanentAddress == null) {
            if (other.permanentAddress != null)
                return false;
        } else if (!permanentAddress.equals(other.permanentAddress))
            return false;
        if (placeOfBirth == null) {
            if (other.placeOfBirth != null)
                return false;
        } else if (!placeOfBirth.equals(other.placeOfBirth))
            return false;
        if (profession == null) {
            if (other.profession != null)
                return false;
        } else if (!profession.equals(other.profession))
            return false;
        if (telephone == null) {
            if (other.telephone != null)
                return false;
        } else if (!telephone.equals(other.telephone))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (unicodeVersion == null) {
            if (other.unicodeVersion != null)
                return false;
        } else if (!unicodeVersion.equals(other.unicodeVersion))
            return false;
        if (optionalData == null) {
            if (other.optionalData != null)
                return false;
        } else if (!optionalData.equals(other.optionalData))
            return false;
        if (optionalData2 == null) {
            if (other.optionalData2 != null)
                return false;
        } else if (!optionalData2.equals(other.optionalData2))
            return false;
        return true;
    }

    /**
     * <p>Getter for the field <code>custodian</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getCustodian() {
        return custodian;
    }

    /**
     * <p>Getter for the field <code>documentCode</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getDocumentCode() {
        return documentCode;
    }

    /**
     * <p>Getter for the field <code>gender</code>.</p>
     *
     * @return a {@link nl.galtatia.mrtd.model.ICAODocumentContent.Gender} object.
     */
    public Gender getGender() {
        return gender;
    }

    /**
     * <p>Getter for the field <code>interpretedNationality</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getInterpretedNationality() {
        return interpretedNationality;
    }

    /**
     * <p>Getter for the field <code>mrzPrimaryIdentifier</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getMRZPrimaryIdentifier() {
        return mrzPrimaryIdentifier;
    }

    /**
     * <p>Getter for the field <code>mrzSecondaryIdentifier</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getMRZSecondaryIdentifier() {
        return mrzSecondaryIdentifier;
    }

    /**
     * Returns the full string representation of the MRZ.
     *
     * @return a {@link java.lang.String} object.
     */
    public String getMRZString() {
        return mrzString;
    }

    /**
     * <p>Getter for the field <code>nationality</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getNationality() {
        return nationality;
    }

    /**
     * <p>Getter for the field <code>optionalData</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getOptionalData() {
        return optionalData;
    }

    /**
     * <p>Getter for the field <code>optionalData2</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getOptionalData2() {
        return optionalData2;
    }

    /**
     * <p>Getter for the field <code>otherNames</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<String> getOtherNames() {
        // Returns the live list. Changes made through it alter equals and hashCode of this object.
        return otherNames;
    }

    /**
     * <p>Getter for the field <code>permanentAddress</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<String> getPermanentAddress() {
        return permanentAddress;
    }

    /**
     * <p>Getter for the field <code>placeOfBirth</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<String> getPlaceOfBirth() {
        return placeOfBirth;
    }

    /**
     * <p>Getter for the field <code>profession</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getProfession() {
        return profession;
    }

    /**
     * <p>Getter for the field <code>telephone</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getTelephone() {
        return telephone;
    }

    /**
     * <p>Getter for the field <code>title</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getTitle() {
        return title;
    }

    /**
     * <p>Getter for the field <code>unicodeVersion</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getUnicodeVersion() {
        return unicodeVersion;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Must combine exactly the fields that equals compares. Each step is result = 31 * result
        // + fieldHash, with int overflow wrapping. With all 17 fields null, the result is
        // super.hashCode() multiplied by 31 seventeen times, wrapped.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((mrzString == null) ? 0 : mrzString.hashCode());
        result = prime * result + ((mrzPrimaryIdentifier == null) ? 0 : mrzPrimaryIdentifier.hashCode());
        result = prime * result + ((mrzSecondaryIdentifier == null) ? 0 : mrzSecondaryIdentifier.hashCode());
        result = prime * result + ((custodian == null) ? 0 : custodian.hashCode());
        result = prime * result + ((documentCode == null) ? 0 : documentCode.hashCode());
        // Enum hashCode is identity based, so this value can differ between JVM runs and should
        // not be persisted.
        result = prime * result + ((gender == null) ? 0 : gender.hashCode());
        result = prime * result + ((interpretedNationality == null) ? 0 : interpretedNationality.hashCode());
        result = prime * result + ((nationality == null) ? 0 : nationality.hashCode());
        result = prime * result + ((otherNames == null) ? 0 : otherNames.hashCode());
        result = prime * result + ((permanentAddress == null) ? 0 : permanentAddress.hashCode());
        result = prime * result + ((placeOfBirth == null) ? 0 : placeOfBirth.hashCode());
        result = prime * result + ((profession == null) ? 0 : profession.hashCode());
        result = prime * result + ((telephone == null) ? 0 : telephone.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((unicodeVersion == null) ? 0 : unicodeVersion.hashCode());
        result = prime * result + ((optionalData == null) ? 0 : optionalData.hashCode());
        result = prime * result + ((optionalData2 == null) ? 0 : optionalData2.hashCode());
        return result;
    }

    /**
     * <p>setCustodianInformation.</p>
     *
     * @param custodian a {@link java.lang.String} object.
     */
    public void setCustodianInformation(String custodian) {
        // Sets the field read by getCustodian; the setter and getter names differ.
        this.custodian = custodian;
    }

    /**
     * <p>Setter for the field <code>documentCode</code>.</p>
     *
     * @param documentCode a {@link java.lang.String} object.
     */
    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    /**
     * <p>Setter for the field <code>gender</code>.</p>
     *
     * @param gender a {@link nl.galtatia.mrtd.model.ICAODocumentContent.Gender} object.
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * <p>Setter for the field <code>interpretedNationality</code>.</p>
     *
     * @param interpretedNationality a {@link java.lang.String} object.
     */
    public void setInterpretedNationality(String interpretedNationality) {
        this.interpretedNationality = interpretedNationality;
    }

    /**
     * <p>Setter for the field <code>mrzPrimaryIdentifier</code>.</p>
     *
     * @param mrzPrimaryIdentifier a {@link java.lang.String} object.
     */
    public void setMRZPrimaryIdentifier(String mrzPrimaryIdentifier) {
        this.mrzPrimaryIdentifier = mrzPrimaryIdentifier;
    }

    /**
     * <p>Setter for the field <code>mrzSecondaryIdentifier</code>.</p>
     *
     * @param mrzSecondaryIdentifier a {@link java.lang.String} object.
     */
    public void setMRZSecondaryIdentifier(String mrzSecondaryIdentifier) {
        this.mrzSecondaryIdentifier = mrzSecondaryIdentifier;
    }

    /**
     * <p>Setter for the field <code>mrzString</code>.</p>
     *
     * @param mrzString a {@link java.lang.String} object.
     */
    public void setMRZString(String mrzString) {
        this.mrzString = mrzString;
    }

    /**
     * <p>Setter for the field <code>nationality</code>.</p>
     *
     * @param nationality a {@link java.lang.String} object.
     */
    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /**
     * <p>Setter for the field <code>optionalData</code>.</p>
     *
     * @param optionalData a {@link java.lang.String} object.
     */
    public void setOptionalData(String optionalData) {
        this.optionalData = optionalData;
    }

    /**
     * <p>Setter for the field <code>optionalData2</code>.</p>
     *
     * @param optionalData2 a {@link java.lang.String} object.
     */
    public void setOptionalData2(String optionalData2) {
        this.optionalData2 = optionalData2;
    }

    /**
     * <p>Setter for the field <code>permanentAddress</code>.</p>
     *
     * @param permanentAddress a {@link java.util.List} object.
     */
    public void setPermanentAddress(List<String> permanentAddress) {
        // Stores the caller's list itself, not a copy, so later changes by the caller show up
        // here. Null is accepted.
        this.permanentAddress = permanentAddress;
    }

    /**
     * <p>Setter for the field <code>placeOfBirth</code>.</p>
     *
     * @param placeOfBirth a {@link java.util.List} object.
     */
    public void setPlaceOfBirth(List<String> placeOfBirth) {
        // As with setPermanentAddress, the reference is kept as given and null is accepted.
        this.placeOfBirth = placeOfBirth;
    }

    /**
     * <p>Setter for the field <code>profession</code>.</p>
     *
     * @param profession a {@link java.lang.String} object.
     */
    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * <p>Setter for the field <code>telephone</code>.</p>
     *
     * @param telephone a {@link java.lang.String} object.
     */
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * <p>Setter for the field <code>title</code>.</p>
     *
     * @param title a {@link java.lang.String} object.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * <p>Setter for the field <code>unicodeVersion</code>.</p>
     *
     * @param unicodeVersion a {@link java.lang.String} object.
     */
    public void setUnicodeVersion(String unicodeVersion) {
        this.unicodeVersion = unicodeVersion;
    }
}
