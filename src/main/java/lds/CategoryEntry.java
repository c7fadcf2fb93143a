/*
 * Reads one category element from a TLV stream on construction, leaving the stream just past its
 * value; fields missing from the text become empty strings.
 */
package lds;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.sf.scuba.tlv.TLVInputStream;

/**
 * One vehicle category of a driving licence's DG1 (ISO/IEC 18013-2, tag 0x87): the category,
 * its dates of issue and expiry and any codes, separated by ';'.
 */
public final class CategoryEntry {
    public final String category;
    public final String dateOfIssue;
    public final String dateOfExpiry;
    public final String codes;

    public CategoryEntry(final TLVInputStream in) throws IOException {
        final int tag = in.readTag();
        if (tag != 0x87) {
            throw new IllegalArgumentException("Wrong tag, expected 87, found " + Integer.toHexString(tag));
        }
        // The length must be read before readValue, which reads that many bytes.
        in.readLength();
        final String[] parts = new String(in.readValue(), StandardCharsets.ISO_8859_1).split(";", -1);
        category = parts[0];
        dateOfIssue = parts.length > 1 ? parts[1] : "";
        dateOfExpiry = parts.length > 2 ? parts[2] : "";
        // Rejoins every part from the fourth on, so "C;a;b;x;y" gives codes "x;y"; the -1 split
        // limit keeps empty trailing fields.
        codes = parts.length > 3 ? String.join(";", java.util.Arrays.copyOfRange(parts, 3, parts.length)) : "";
    }

    @Override
    public String toString() {
        return category + " " + dateOfIssue + "-" + dateOfExpiry + " " + codes;
    }
}
