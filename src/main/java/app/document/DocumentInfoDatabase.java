/*
 * Reads an ASN.1 document metadata list and looks up a DocumentVersion for a scanned document. The
 * constructor reads one sequence, takes an optional leading creation timestamp, and turns each
 * entry of the info sequence into a DocumentInfo2. findDocumentInfo first narrows the entries with
 * filterDocumentInfos, which compares document code and issuing country through namesMatch. It
 * then picks a version either by EDL version number or by validity dates parsed with parseDate.
 */
package app.document;

import app.helpers.AsnValueReader;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

public final class DocumentInfoDatabase {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.docmetadata");
    /**
     * Creation time read from the stream, or -1 when the first element is itself a sequence.
     */
    public final long creationTimestamp;
    public final ArrayList documentInfos;

    /**
     * The stream is closed in finally, even when the caller passed an ASN1InputStream. A failed
     * close is only logged at FINE, while parse and cast errors propagate.
     */
    public DocumentInfoDatabase(InputStream in) throws IOException {
        ASN1InputStream ais;
        if (in instanceof ASN1InputStream) {
            ais = (ASN1InputStream) in;
        } else {
            ais = new ASN1InputStream(in);
        }
        try {
            ASN1Object asn1 = ais.readObject();
            ASN1Sequence sequence = (ASN1Sequence) asn1;
            ASN1Encodable obj = sequence.getObjectAt(0);
            // Without a leading timestamp the sequence itself holds the document infos
            if (obj instanceof ASN1Sequence) {
                this.creationTimestamp = -1L;
                this.documentInfos = DocumentInfoDatabase.parseDocumentInfos(sequence);
            } else {
                // With a timestamp present, element 1 must be the info sequence; any later
                // elements are ignored.
                this.creationTimestamp = AsnValueReader.readLong(obj);
                this.documentInfos = DocumentInfoDatabase.parseDocumentInfos((ASN1Sequence) sequence.getObjectAt(1));
            }
        }
        finally {
            try {
                ais.close();
            }
            catch(IOException closeException) {
                LOGGER.log(Level.FINE, "Error closing stream", closeException);
            }
        }
    }

    /**
     * Each element becomes one DocumentInfo2, kept in sequence order; an element that is not an
     * ASN1Object throws ClassCastException.
     */
    public static ArrayList parseDocumentInfos(ASN1Sequence sequence) {
        ArrayList documentInfos = new ArrayList(sequence.size());
        Iterator iterator = sequence.iterator();
        while(iterator.hasNext()) {
            Object next = iterator.next();
            ASN1Encodable element = (ASN1Encodable)next;
            DocumentInfo2 documentInfo = new DocumentInfo2((ASN1Object)element);
            documentInfos.add(documentInfo);
        }

        return documentInfos;
    }

    /**
     * Accepts only a six-character yyMMdd string. The two-digit year start is set maxAge % 100 -
     * 100 years from now (field 1 is Calendar.YEAR). So maxAge 0 places years in the past century,
     * and maxAge 70 places them from 30 years back to 70 years ahead.
     */
    public static Date parseDate(int maxAge, String date) throws java.text.ParseException {
        if(date.length() != 6) {
            throw new java.text.ParseException("Unexpected length", 0);
        }

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        cal.add(1, maxAge % 100 - 100);
        sdf.set2DigitYearStart(cal.getTime());
        return sdf.parse(date);
    }

    /**
     * Keeps the entries whose document code and issuing country both match, in stored order.
     */
    public final ArrayList filterDocumentInfos(String documentCode, String issuingCountryCode) {
        ArrayList output = new ArrayList(this.documentInfos.size());
        Iterator iterator = this.documentInfos.iterator();
        while(iterator.hasNext()) {
            Object next = iterator.next();
            DocumentInfo2 inf = (DocumentInfo2)next;
            if(DocumentInfoDatabase.namesMatch(documentCode, inf.documentCode) && DocumentInfoDatabase.namesMatch(issuingCountryCode, inf.issuingCountryCode)) {
                output.add(inf);
            }
        }

        return output;
    }

    public static boolean namesMatch(String left, String right) {
        // Equal references match, including two nulls. Otherwise both must be non-null and equal,
        // ignoring case, after '<' fillers become spaces and the ends are trimmed; so "P<" matches
        // "p" and "GBR<<" matches "GBR".
        return left == right || left != null && right != null && left.replace('<', ' ').trim().equalsIgnoreCase(right.replace('<', ' ').trim());
    }

    /**
     * Returns the first version found, or null. A non-negative edlVersion selects by EDL version
     * number, and a negative one uses the date pair instead.
     */
    public final DocumentVersion findDocumentInfo(int edlVersion, String documentCode, String issuingCountryCode, String minDate, String maxDate) {
        if(edlVersion >= 0) {
            Iterator infoIterator = this.filterDocumentInfos(documentCode, issuingCountryCode).iterator();
            while(infoIterator.hasNext()) {
                Object next = infoIterator.next();
                DocumentInfo2 info = (DocumentInfo2)next;
                HashSet versions = info.versions;
                ArrayList matching = new ArrayList(versions.size());
                Iterator versionIterator = versions.iterator();
                while(versionIterator.hasNext()) {
                    DocumentVersion candidate = (DocumentVersion)versionIterator.next();
                    if(candidate.edlVersionNumber == edlVersion) {
                        matching.add(candidate);
                    }
                }
                DocumentVersion versionInfo;
                if(matching.isEmpty()) {
                    versionInfo = null;
                }
                else {
                    // Sorting with VERSION_COMPARATOR makes the pick independent of HashSet
                    // iteration order; the first sorted version of the first matching info wins.
                    Collections.sort(matching, DocumentInfo2.VERSION_COMPARATOR);
                    versionInfo = (DocumentVersion)matching.get(0);
                }
                if(versionInfo != null) {
                    return versionInfo;
                }
            }
        }
        else {
            ArrayList infos = this.filterDocumentInfos(documentCode, issuingCountryCode);
            // Date mode needs both dates; if either is null, nothing is searched and the method
            // returns null.
            if(minDate != null && maxDate != null) {
                try {
                    // The start date reads its years as past ones, while the end date allows up to
                    // 70 years ahead.
                    Date bdate = DocumentInfoDatabase.parseDate(0, minDate);
                    Date edate = DocumentInfoDatabase.parseDate(70, maxDate);
                    Iterator infoIterator = infos.iterator();
                    while(infoIterator.hasNext()) {
                        Object next = infoIterator.next();
                        DocumentInfo2 info = (DocumentInfo2)next;
                        DocumentVersion version = info.findValidVersion(bdate, edate);
                        if(version != null) {
                            return version;
                        }
                    }
                }
                catch(ParseException e) {
                    // A date that is not six characters long or cannot be parsed is logged, and
                    // the search ends with null.
                    LOGGER.log(Level.WARNING, "Error parsing date", e);
                }
            }
        }

        return null;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("DocumentInfoDatabase [Creation timestamp: ");
        long l = this.creationTimestamp;
        builder.append((l < 0) ? "-" : l).append("Document-infos: ").append(this.documentInfos.size()).append("]");
        String str = builder.toString();
        return str;
    }
}
