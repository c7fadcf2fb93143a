/*
 * Builds a small DER-encoded document database in memory with BouncyCastle and checks
 * DocumentInfoDatabase's lookups against it. version() and info() encode the records. A document
 * info is a sequence of country, document code and a set of versions. A version holds tagged
 * fields for the EDL version, the first issue date, chip support and read location. database()
 * wraps two infos and a creation timestamp in an outer sequence and parses its encoded bytes.
 */
package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.junit.Test;

/**
 * The document metadata database that the NFC location lookup reads: a passport's chip location
 * found by issuing country, code and dates, and a driving licence's by its EDL version.
 */
public class DocumentInfoDatabaseTest {

    static DERSequence version(Integer edl, String firstIssued, int chipSupport, int readLocation) {
        ASN1Encodable[] fields = {
            new DERTaggedObject(true, 1, new DEROctetString(new byte[] {(byte) (edl == null ? 0 : edl)})),
            new DERTaggedObject(true, 2, new DERUTF8String(firstIssued)),
            new DERTaggedObject(true, 4, new ASN1Integer(chipSupport)),
            new DERTaggedObject(true, 5, new ASN1Integer(readLocation)),
        };
        // The tag numbers skip 3, so a record holds tags 2, 4 and 5, and tag 1 as well for
        // licences.
        return edl == null ? new DERSequence(new ASN1Encodable[] {fields[1], fields[2], fields[3]}) : new DERSequence(fields);
    }

    static DERSequence info(String country, String code, DERSequence... versions) {
        // A DER set sorts its elements by their encoding, so the versions may reach the parser in
        // a different order from the one passed.
        return new DERSequence(new ASN1Encodable[] {new DERUTF8String(country), new DERUTF8String(code), new DERSet(versions)});
    }

    static DocumentInfoDatabase database() throws Exception {
        DERSequence infos = new DERSequence(new ASN1Encodable[] {
            // An older passport design with the chip in the front cover, and the current one in the back.
            info("NLD", "P<", version(null, "20060101", 1, 1), version(null, "20140101", 1, 3)),
            info("NLD", "D1", version(1, "20060101", 2, 5), version(2, "20130101", 1, 5)),
        });
        byte[] der = new DERSequence(new ASN1Encodable[] {new ASN1Integer(1700000000000L), infos}).getEncoded();
        return new DocumentInfoDatabase(new ByteArrayInputStream(der));
    }

    @Test
    public void findsChipLocationOfDocument() throws Exception {
        DocumentInfoDatabase db = database();
        assertEquals(1700000000000L, db.creationTimestamp);

        // A passport valid now: the newest design issued before its expiry wins (code 3, inner back).
        DocumentVersion passport = db.findDocumentInfo(-1, "P", "nld", "900101", "300101");
        assertEquals(3, passport.readLocation);
        // Chip support 1 decodes to SUPPORTED and 2 decodes to UNSUPPORTED, as the licence below
        // shows.
        assertEquals(DocumentVersion.ChipSupport.SUPPORTED, passport.chipSupport);
        // One that expired before the newer design was issued only matches the older one.
        assertEquals(1, db.findDocumentInfo(-1, "P<", "NLD", "900101", "120101").readLocation);

        // A licence is matched by its EDL version, with null dates. Version 1 picks the record
        // with chip support 2 and read location 5.
        DocumentVersion licence = db.findDocumentInfo(1, "D1", "NLD", null, null);
        assertEquals(DocumentVersion.ChipSupport.UNSUPPORTED, licence.chipSupport);
        assertEquals(5, licence.readLocation);
        // No record has EDL version 3, so the lookup returns null rather than falling back to
        // another version.
        assertNull(db.findDocumentInfo(3, "D1", "NLD", null, null));
        // No info exists for the code I<, so even valid dates find nothing.
        assertNull(db.findDocumentInfo(-1, "I<", "NLD", "900101", "300101"));
    }
}
