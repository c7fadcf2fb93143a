/*
 * Stores the three MRZ values as given, and the document type in the parent; nothing here checks
 * their format or check digits. The getters return the strings unchanged, so any padding or letter
 * case in the input is kept.
 */
package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * The BAC/PACE key of an ICAO travel document: document number, date of birth and date of expiry
 * (YYMMDD) from its MRZ.
 */
@Keep
public final class ICAONFCAccessKey extends NFCAccessKey {

    private final String documentNumber;
    private final String dateOfBirth;
    private final String dateOfExpiry;

    public ICAONFCAccessKey(String documentNumber, String dateOfBirth, String dateOfExpiry, DocumentType documentType) {
        super(documentType);
        this.documentNumber = documentNumber;
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfExpiry() {
        return dateOfExpiry;
    }
}
