/*
 * Holds MRZ values that a constructor sets once and getters expose. The two constructors split the
 * fields: the four-argument one fills both dates and leaves edlVersion null; the three-argument
 * one fills edlVersion and leaves both dates null. Getters for the side a constructor did not fill
 * return null.
 */
package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * What the MRZ tells about a document before its chip is read: an ICAO document's code, issuing
 * country and dates, or an EU driving licence's code, issuing country and version.
 */
@Keep
public final class DocumentInfo {

    private final String documentCode;
    private final String issuingCountry;
    /**
     * The dates are kept as the strings given; no date format is checked here.
     */
    private final String dateOfBirth;
    private final String dateOfExpiry;
    private final String edlVersion;

    public DocumentInfo(String documentCode, String issuingCountry, String dateOfBirth, String dateOfExpiry) {
        this.documentCode = documentCode;
        this.issuingCountry = issuingCountry;
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
        this.edlVersion = null;
    }

    public DocumentInfo(String documentCode, String issuingCountry, String edlVersion) {
        this.documentCode = documentCode;
        this.issuingCountry = issuingCountry;
        this.dateOfBirth = null;
        this.dateOfExpiry = null;
        this.edlVersion = edlVersion;
    }

    public String getDocumentCode() {
        return documentCode;
    }

    public String getIssuingCountry() {
        return issuingCountry;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }

    /**
     * Null for an object built with the four-argument constructor.
     */
    public String getEDLVersion() {
        return edlVersion;
    }
}
