/*
 * Parses a COM structure from a byte stream in one pass inside the constructor. It reads, in a
 * fixed order, a container tag 0x60, an LDS version object 0x5F01, a tag list 0x5C and an optional
 * security object 0x86, and throws IllegalArgumentException on any unexpected tag. Results are
 * kept in public final fields. The tag list holds raw one-byte tag values, which
 * getDataGroupNumbers and toString translate to data group numbers through the inherited
 * dataGroupFromTag lookup.
 */
package lds;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

import net.sf.scuba.tlv.TLVInputStream;

/**
 * COM file (just the header, without the data groups).
 */
public final class ComFile extends DataGroupTags {
    public static final Logger logger = Logger.getLogger("nl.galtatia.euedl.lds");


    public final int majorVersion;
    public final int minorVersion;
    /**
     * Holds each tag byte as an unsigned Integer in stream order, duplicates included.
     */
    public final ArrayList tagList;
    /**
     * Empty, not null, when the stream ends before the security object tag.
     */
    public final SecurityInfo[] securityInfos;

    public ComFile(ByteArrayInputStream stream) throws IOException {
        final TLVInputStream in = new TLVInputStream(stream);

        /* Verify the "container" tag is present */
        {
            int tag = in.readTag();
            if (tag != 0x60) {
                throw new IllegalArgumentException (
                        "Wrong tag, expected " + 0x60 + ", found " + tag);
            }
            // The container length is read and discarded so the stream moves on to the first
            // nested tag; the nested objects are then read one after another without being bounded
            // by it.
            in.readLength();
        }

        /* Verify the LDS version tag is present */
        {
            int tag = in.readTag();
            if (tag != 0x5F01) {
                throw new IllegalArgumentException (
                        "Wrong LDS version tag, expected " + 0x5F01 + ", found " + tag);
            }
            in.readLength();
        }

        /* Read the LDS version */
        {
            final byte[] rawLdsVersionData = in.readValue();
            if (rawLdsVersionData.length != 2) {
                throw new IllegalArgumentException ("Wrong length of LDS version object, expected 2, found " + rawLdsVersionData.length);
            }
            // Bytes are stored as signed values, so a byte of 0x80 or above gives a negative
            // version number.
            majorVersion = rawLdsVersionData[0];
            minorVersion = rawLdsVersionData[1];
        }

        /* Verify the tag list tag is present */
        {
            int tag = in.readTag();
            if (tag != 0x5C) {
                throw new IllegalArgumentException (
                        "Wrong tag list tag, expected " + 0x5C + ", found " + tag);
            }
            in.readLength();
        }

        /* Add all tags to the list */
        {
            final byte[] rawTagListData = in.readValue();
            tagList = new ArrayList();
            for (byte tag : rawTagListData) {
                // Masking with 0xFF keeps the unsigned value, so a byte 0x86 is stored as 134
                // rather than -122, which matches the int case labels in dataGroupFromTag.
                tagList.add(0xFF & tag);
            }
        }

        /* Try to read the security object */
        SecurityInfo[] infos;
        try {
        	// Only an EOFException is caught, so a missing security object is tolerated but a
        	// different tag here is still rejected.
        	int tag = in.readTag();
            if (tag != 0x86) {
                throw new IllegalArgumentException("Wrong security object indicator tag, expected " + Integer.toHexString(0x86) + ", found " + Integer.toHexString(tag));
            }
            in.readLength();

            final byte[] rawData = in.readValue();
            final ASN1InputStream asnInputStream = new ASN1InputStream(rawData);
            try {
                // The value must decode as an ASN.1 SET whose elements are all SEQUENCEs;
                // otherwise a ClassCastException propagates.
                final ASN1Set securityInfoSeq = (ASN1Set) asnInputStream.readObject();
                asnInputStream.close();

                infos = new SecurityInfo[securityInfoSeq.size()];
                for (int i = 0; i < securityInfoSeq.size(); ++i) {
                    final ASN1Sequence sequence = (ASN1Sequence) securityInfoSeq.getObjectAt(i);

                    // A plain SecurityInfo is built first only to read its object identifier tag,
                    // which decides whether the entry is rewrapped as SecurityInfoWithType (tag
                    // 13) or kept as is.
                    SecurityInfo si	= new SecurityInfo();
                    si.sequence = sequence;

                    final int objectIdTag = si.getObjectIdTag();

                    if(objectIdTag == 13){
                        infos[i] = new SecurityInfoWithType(sequence);
                    }else{
                        infos[i] = si;
                    }
                }
            } finally {
                // Closing again here covers the case where readObject or a cast throws before the
                // earlier close.
                asnInputStream.close();
            }
        } catch (EOFException e) {
            infos = new SecurityInfo[0];
            logger.log(Level.FINE, "End of file", e);
        }
        this.securityInfos = infos;
    }

    /**
     * List of data group numbers present in this COM file.
     *
     * @return a list of data group numbers
     */
    public final ArrayList getDataGroupNumbers() {
        final ArrayList tagNumberList = new ArrayList();
        // Throws NumberFormatException at the first tag dataGroupFromTag does not know; for
        // example tags 0x61 and 0x75 give [1, 6].
        for (Integer pos : (ArrayList<Integer>) this.tagList) {
            tagNumberList.add(DataGroupTags.dataGroupFromTag(pos));
        }
        return tagNumberList;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("COMFile: ");
        builder.append("Version " + this.majorVersion + "." + this.minorVersion);
        builder.append(", [");
        int counter = 0;
        for(int pos:(ArrayList<Integer>) this.tagList) {
            builder.append("DG");
            builder.append(DataGroupTags.dataGroupFromTag(pos));
            // The separator is skipped after the last entry, so two tags print as DG1, DG6.
            if(counter < this.tagList.size()-1) {
                builder.append(", ");
            }
            counter++;
        }
        builder.append("]");
        for(SecurityInfo si : this.securityInfos) {
            builder.append(" ").append(si.toString());
        }
        return builder.toString();
    }
}
