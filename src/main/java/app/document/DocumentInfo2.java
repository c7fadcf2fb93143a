/*
 * Decodes one document description from an ASN.1 sequence holding the issuing country, a document
 * code and a set of versions, and picks the version that applies for a pair of dates. The
 * constructor builds a DocumentVersion from each element of the set. findValidVersion parses each
 * version's first-issued and invalid dates, asks the version for a valid-until date when it has
 * validity ranges, keeps the versions that pass, and returns the first one after sorting with
 * VERSION_COMPARATOR. equals and hashCode use the code, the country and the version set, so they
 * depend on DocumentVersion's own equals and hashCode.
 */
package app.document;

import app.compare.ComparatorFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;

public final class DocumentInfo2 {
    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.docmetadata");
    /**
     * Ranks the candidate versions; the element at index 0 after sorting is returned, so this
     * ordering decides the winner when several versions are valid.
     */
    public static final ComparatorFactory VERSION_COMPARATOR = new ComparatorFactory(1);
    public final String documentCode;
    public final String issuingCountryCode;
    /**
     * Unordered; versions that are equal under DocumentVersion.equals collapse into one entry.
     */
    public final HashSet versions;

    public DocumentInfo2(ASN1Object object) {
        // Expects exactly this order: country string, document code string, then a SET of
        // versions. A different element type fails with ClassCastException, and too few elements
        // make next() fail.
        Iterator<ASN1Encodable> iterator = ((ASN1Sequence) object).iterator();
        this.issuingCountryCode = ((ASN1String) iterator.next().toASN1Primitive()).getString();
        this.documentCode = ((ASN1String) iterator.next().toASN1Primitive()).getString();
        ASN1Set set = (ASN1Set) iterator.next();
        this.versions = new HashSet(set.size());
        Iterator<ASN1Encodable> versionIterator = set.iterator();
        while (versionIterator.hasNext()) {
            this.versions.add(new DocumentVersion((ASN1Object) versionIterator.next()));
        }
    }

    /**
     * date is used only through DocumentVersion.findValidUntil; date2 is also compared with the
     * first-issued date of versions that have no validity ranges. Returns null when no version
     * qualifies.
     */
    public final DocumentVersion findValidVersion(Date date, Date date2) {
        ArrayList candidates = new ArrayList(this.versions.size());
        Iterator iterator = this.versions.iterator();
        while (iterator.hasNext()) {
            DocumentVersion documentVersion = (DocumentVersion) iterator.next();
            // Dates are parsed as yyyyMMdd in the default time zone, e.g. "20150301" becomes 1
            // March 2015. A string that fails to parse is logged and then treated as absent.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            boolean valid = false;
            String firstIssuedText = documentVersion.firstIssuedDate;
            Date firstIssued = null;
            if (firstIssuedText != null) {
                try {
                    firstIssued = dateFormat.parse(firstIssuedText);
                } catch (ParseException e) {
                    DocumentVersion.LOGGER.warning("Unable to parse first issued date: ".concat(firstIssuedText));
                }
            }
            // A version without validity ranges is valid when date2 falls strictly after its
            // first-issued date, or unconditionally when either of those two dates is missing.
            if (documentVersion.validity.isEmpty()) {
                if (date2 != null && firstIssued != null) {
                    valid = date2.after(firstIssued);
                } else {
                    valid = true;
                }
            } else {
                String invalidText = documentVersion.invalidDate;
                Date invalid = null;
                if (invalidText != null) {
                    try {
                        invalid = dateFormat.parse(invalidText);
                    } catch (ParseException e) {
                        DocumentVersion.LOGGER.warning("Unable to parse invalid date: ".concat(invalidText));
                    }
                }
                Date validUntil = documentVersion.findValidUntil(date, date2);
                // The valid-until date must be on or after first issue (no check if first issue is
                // absent) and strictly before the invalid date (no check if absent). E.g.
                // valid-until 20200101 with invalid date 20200101 is rejected, because equal dates
                // fail. A null valid-until rejects the version.
                if (validUntil != null && (firstIssued == null || !validUntil.before(firstIssued))) {
                    if (invalid == null || (!validUntil.equals(invalid) && !validUntil.after(invalid))) {
                        valid = true;
                    }
                }
            }
            if (valid) {
                candidates.add(documentVersion);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        // Only the candidate list is sorted, and the versions set is left as it was.
        Collections.sort(candidates, VERSION_COMPARATOR);
        return (DocumentVersion) candidates.get(0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DocumentInfo2.class != obj.getClass()) {
            return false;
        }
        DocumentInfo2 other = (DocumentInfo2) obj;
        String code = this.documentCode;
        if (code == null) {
            if (other.documentCode != null) {
                return false;
            }
        } else if (!code.equals(other.documentCode)) {
            return false;
        }
        String country = this.issuingCountryCode;
        if (country == null) {
            if (other.issuingCountryCode != null) {
                return false;
            }
        } else if (!country.equals(other.issuingCountryCode)) {
            return false;
        }
        Set set = this.versions;
        Set otherSet = other.versions;
        // Set equality calls DocumentVersion.equals and hashCode, so those two must stay
        // consistent with each other.
        return set == null ? otherSet == null : set.equals(otherSet);
    }

    @Override
    public final int hashCode() {
        String code = this.documentCode;
        // Folds the fields with factor 31 in the order code, country, versions, matching the
        // fields equals compares; a null field contributes 0.
        int result = 31 + (code == null ? 0 : code.hashCode());
        String country = this.issuingCountryCode;
        result = result * 31 + (country == null ? 0 : country.hashCode());
        Set set = this.versions;
        return result * 31 + (set == null ? 0 : set.hashCode());
    }

    @Override
    public final String toString() {
        return "DocumentInfo [issuingCountryCode: " + this.issuingCountryCode + ", documentCode: " + this.documentCode + ", versions: " + this.versions + "]";
    }
}
