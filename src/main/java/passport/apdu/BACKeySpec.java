/*
 * Holds the document number, date of birth and date of expiry used to derive a BAC access key. The
 * constructor validates and pads them, and getKey computes the key bytes from them on each call
 * through CryptoProvider.computeKey. equals and hashCode compare all three strings, so two specs
 * built from the same values match.
 */
package passport.apdu;

import java.security.GeneralSecurityException;

import org.jmrtd.AccessKeySpec;

public final class BACKeySpec implements AccessKeySpec {
    public final String documentNumber;
    public final String dateOfBirth;
    public final String dateOfExpiry;

    public BACKeySpec(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        super();

        // Only null is rejected here, so a document number of any length, including empty, is
        // accepted and later padded.
        if (documentNumber == null) {
            throw new IllegalArgumentException("Illegal document number");
        }

        // Each date must be exactly six characters, but the characters themselves are not checked,
        // so "AB12CD" passes while "1990-01-01" does not.
        if (dateOfBirth == null || dateOfBirth.length() != 6) {
            throw new IllegalArgumentException("Illegal date: " + dateOfBirth);
        }

        if (dateOfExpiry ==null || dateOfExpiry.length() != 6) {
            throw new IllegalArgumentException("Illegal date: " + dateOfExpiry);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(documentNumber);

        // the document number is right padded with '<' until it is at least 9 characters long
        while (builder.length() < 9) {
            builder.append('<');
        }

        // trim strips only whitespace, so the '<' padding survives: "L898" becomes "L898<<<<<" (4
        // letters plus 5 fillers = 9), while a number of 9 or more characters is kept as given
        // apart from outer whitespace.
        this.documentNumber = builder.toString().trim();
        this.dateOfBirth = dateOfBirth;
        this.dateOfExpiry = dateOfExpiry;
    }

    @Override
    public final boolean equals(final Object otherObj) {
        if (otherObj == null) {
            return false;
        }

        // Only an object of exactly this class can be equal, so a different AccessKeySpec holding
        // the same values never matches.
        if (!otherObj.getClass().equals(BACKeySpec.class)) {
            return false;
        }

        if (otherObj == this) {
            return true;
        }

        BACKeySpec other = (BACKeySpec) otherObj;
        return documentNumber.equals(other.documentNumber) &&
                dateOfBirth.equals(other.dateOfBirth) &&
                dateOfExpiry.equals(other.dateOfExpiry);
    }

    @Override
    public final String getAlgorithm() {
        return "BAC";
    }

    @Override
    public final byte[] getKey() {
        try {
            // The key is recomputed on every call from the padded number and both dates, and a
            // checked GeneralSecurityException is rethrown unchecked so callers need not catch it.
            return CryptoProvider.computeKey(documentNumber, dateOfBirth,
                    dateOfExpiry, true);
        } catch (GeneralSecurityException gse) {
            throw new IllegalArgumentException("Unexpected exception", gse);
        }
    }

    @Override
    public final int hashCode() {
        int result = 5;
        // The fields are combined in the same order that equals compares them, so equal specs
        // always produce equal hashes.
        result = 61 * result + (documentNumber == null ? 0x00 : documentNumber.hashCode());
        result = 61 * result + (dateOfBirth == null ? 0x00 : dateOfBirth.hashCode());
        result = 61 * result + (dateOfExpiry == null ? 0x00 : dateOfExpiry.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return documentNumber + ", " + dateOfBirth + ", " + dateOfExpiry;
    }
}
