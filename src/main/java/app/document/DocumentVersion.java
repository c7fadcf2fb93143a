/*
 * Decodes one version record of a document from an ASN.1 sequence whose elements are mostly
 * context-tagged, keyed by tag number, into public fields. These hold a version number,
 * first-issued and invalid dates as text, chip support, read location, an extended-length fallback
 * flag, validity ranges, access-control codes and two raw byte strings. The constructor first
 * collects the tagged elements into a map, then decodes each known tag in a fixed order, throwing
 * on codes outside the accepted sets. parseValidity builds ValidityRange objects, and
 * findValidUntil walks them to derive the date that DocumentInfo2 compares with the first-issued
 * and invalid dates.
 */
package app.document;

import app.helpers.AsnValueReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;

import app.util.StringUtils;

public final class DocumentVersion {
    /** Code 1 to 4 on the wire, in this order. */
    public enum ChipSupport { SUPPORTED, UNSUPPORTED, NO_CHIP, UNKNOWN }

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.docmetadata");
    /**
     * Limitation code from tag 10, checked by bacPaceFromCode to be 1 to 4; stays 0 when the tag
     * is absent.
     */
    public int accessControlLimitationAndroid;
    /**
     * Limitation code from tag 9 with the same 1 to 4 rule; 0 when the tag is absent.
     */
    public int accessControlLimitationIos;
    /**
     * Holds the entry of StringUtils.values(16) whose StringUtils.ordinal equals the wire code
     * from tag 11; 0 when the tag is absent.
     */
    public int accessControlSupport;
    public byte[] accessControlSupportBits;
    public ChipSupport chipSupport;
    /**
     * First octet of tag 1 read as an unsigned byte (0 to 255), or -1 when tag 1 is absent.
     */
    public final int edlVersionNumber;
    /**
     * Null when tag 7 is absent, so this has three states: not stated, true, false.
     */
    public Boolean extendedLengthApduFallbackSupported;
    /**
     * Raw text from tag 2; DocumentInfo2 parses it as yyyyMMdd.
     */
    public String firstIssuedDate;
    public String invalidDate;
    public byte[] nfcReadLocationBits;
    /**
     * Wire code from tag 5, stored only if it occurs in StringUtils.values(5); 0 when the tag is
     * absent.
     */
    public int readLocation;
    /**
     * Never null after construction: it is an empty set when neither an untagged set nor tag 8
     * supplied any ranges.
     */
    public Set validity;

    /**
     * Elements may come in any order. The loop only collects them, and decoding follows afterwards
     * in tag order, so tag 8 replaces an untagged validity set wherever that set appeared. Tag
     * numbers other than 1 to 5 and 7 to 13 are collected but never read.
     */
    public DocumentVersion(ASN1Object object) {
        Iterator<ASN1Encodable> iterator = ((ASN1Sequence) object).iterator();
        // When a tag number repeats, the later element replaces the earlier one in this map.
        HashMap<Integer, ASN1Encodable> map = new HashMap<>();
        while (iterator.hasNext()) {
            ASN1Encodable encodable = iterator.next();
            if (encodable instanceof ASN1TaggedObject) {
                ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(encodable);
                int tagNo = tagged.getTagNo();
                // Context-specific [8] is read as an implicitly tagged SET (17)
                if (tagNo == 8 && tagged.getTagClass() == 128) {
                    ASN1Primitive baseUniversal = tagged.getBaseUniversal(false, 17);
                    map.put(tagNo, baseUniversal);
                    continue;
                }
                // Other tags keep their base object as is; each decoder below casts or checks the
                // type it expects.
                map.put(tagNo, tagged.getBaseObject());
                continue;
            }
            // Among untagged elements only a SET is accepted. It is read as validity ranges at
            // once and may later be replaced by tag 8.
            if (!(encodable instanceof ASN1Set)) {
                throw new IllegalArgumentException("Unexpected object " + encodable.getClass().getCanonicalName());
            }
            LOGGER.warning("Found untagged set in document version");
            this.validity = parseValidity((ASN1Set) encodable);
        }
        if (map.get(1) != null) {
            // & 0xff keeps a byte such as 0x81 at 129 instead of -127. An empty octet string makes
            // the index 0 read throw ArrayIndexOutOfBoundsException.
            this.edlVersionNumber = ((ASN1OctetString) map.get(1)).getOctets()[0] & 0xff;
        } else {
            this.edlVersionNumber = -1;
        }
        if (map.get(2) != null) {
            this.firstIssuedDate = AsnValueReader.readString(map.get(2));
        }
        if (map.get(3) != null) {
            this.invalidDate = AsnValueReader.readString(map.get(3));
        }
        if (map.get(4) != null) {
            int code = AsnValueReader.readInt(map.get(4));
            // The code must equal one of the ints from StringUtils.values(4). The enum constant is
            // then picked by StringUtils.ordinal of the matched value, so that mapping and the
            // ChipSupport order must line up. No match throws NumberFormatException.
            int[] values = StringUtils.values(4);
            int index = 0;
            while (true) {
                if (index >= values.length) {
                    throw new NumberFormatException("Invalid code " + code);
                }
                if (values[index] == code) {
                    this.chipSupport = ChipSupport.values()[StringUtils.ordinal(values[index])];
                    break;
                }
                index++;
            }
        }
        if (map.get(5) != null) {
            // Same membership check as for chip support, but the matched int itself is stored;
            // toString gives names to the values 1 to 5.
            int code = AsnValueReader.readInt(map.get(5));
            int[] values = StringUtils.values(5);
            int index = 0;
            while (true) {
                if (index >= values.length) {
                    throw new NumberFormatException("Invalid code " + code);
                }
                if (values[index] == code) {
                    this.readLocation = values[index];
                    break;
                }
                index++;
            }
        }
        if (map.get(7) != null) {
            ASN1Encodable encodable = map.get(7);
            // Tag 7 accepts a BOOLEAN or an OCTET STRING. For an octet string only a first byte of
            // 0 means false, so 0x01 and 0xFF both give true.
            boolean supported = true;
            if (encodable instanceof ASN1Boolean) {
                supported = ((ASN1Boolean) encodable).isTrue();
            } else {
                if (!(encodable instanceof ASN1OctetString)) {
                    throw new IllegalArgumentException("Could not decode boolean from " + encodable);
                }
                if ((((ASN1OctetString) encodable).getOctets()[0] & 0xff) == 0) {
                    supported = false;
                }
            }
            this.extendedLengthApduFallbackSupported = supported;
        }
        if (map.get(8) != null) {
            // Tag 8 wins over an untagged set read during the loop; the warning only records the
            // replacement.
            if (this.validity != null) {
                LOGGER.warning("Overwriting validity");
            }
            // The map holds the implicitly tagged SET produced by getBaseUniversal, so the cast to
            // ASN1Object holds.
            this.validity = parseValidity((ASN1Object) map.get(8));
        }
        // An immutable empty set lets findValidUntil and DocumentInfo2 iterate without a null
        // check; isEmpty then makes DocumentInfo2 apply its first-issued rule instead of
        // findValidUntil.
        if (this.validity == null) {
            this.validity = Collections.EMPTY_SET;
        }
        if (map.get(9) != null) {
            this.accessControlLimitationIos = bacPaceFromCode(AsnValueReader.readInt(map.get(9)));
        }
        if (map.get(10) != null) {
            this.accessControlLimitationAndroid = bacPaceFromCode(AsnValueReader.readInt(map.get(10)));
        }
        if (map.get(11) != null) {
            // Unlike tags 4 and 5, the wire code is matched against StringUtils.ordinal of each
            // candidate rather than the candidate itself, and the candidate is what gets stored.
            int code = AsnValueReader.readInt(map.get(11));
            int[] values = StringUtils.values(16);
            int index = 0;
            while (true) {
                if (index >= values.length) {
                    throw new NumberFormatException("Invalid code " + code);
                }
                int value = values[index];
                if (StringUtils.ordinal(value) == code) {
                    this.accessControlSupport = value;
                    break;
                }
                index++;
            }
        }
        if (map.get(12) != null) {
            // Both byte strings are kept raw; equals and hashCode compare them by content.
            this.nfcReadLocationBits = AsnValueReader.readBytes(map.get(12));
        }
        if (map.get(13) != null) {
            this.accessControlSupportBits = AsnValueReader.readBytes(map.get(13));
        }
    }

    /**
     * Each element of the given set or sequence becomes one ValidityRange and must itself hold 1
     * to 3 items, otherwise IllegalArgumentException. Ranges that are equal under
     * ValidityRange.equals merge in the returned HashSet.
     */
    public static HashSet parseValidity(ASN1Object object) {
        ArrayList elements = AsnValueReader.readElements(object);
        HashSet set = new HashSet<>();
        for (Object element : elements) {
            ASN1Object rangeObject = (ASN1Object) (ASN1Encodable) element;
            ValidityRange validityRange = new ValidityRange();
            ArrayList rangeElements = AsnValueReader.readElements(rangeObject);
            if (rangeElements.size() < 1 || rangeElements.size() > 3) {
                throw new IllegalArgumentException("Expected sequence of min length 1, max length 3, found length " + rangeElements.size());
            }
            // null marks an absent duration and -1 an absent age bound; findValidUntil then
            // applies no month shift and no age limit.
            validityRange.maxValidity = null;
            validityRange.minAge = -1;
            validityRange.maxAge = -1;
            HashMap<Integer, ASN1Encodable> map = new HashMap<>(rangeElements.size());
            Iterator rangeIterator = rangeElements.iterator();
            while (rangeIterator.hasNext()) {
                ASN1Encodable encodable = (ASN1Encodable) rangeIterator.next();
                if (encodable instanceof ASN1TaggedObject) {
                    ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(encodable);
                    // Tag 1 is read as the duration, tag 2 as the minimum age and tag 3 as the
                    // maximum age; other tag numbers are stored here but never read.
                    map.put(tagged.getTagNo(), tagged.getBaseObject());
                    continue;
                }
                if (!(encodable instanceof ASN1Sequence)) {
                    throw new IllegalArgumentException("Unexpected element in sequence: " + encodable.getClass().getCanonicalName());
                }
                // An untagged sequence is read as the duration, and a tag 1 in the same range
                // replaces it.
                ValidityRange.LOGGER.warning("Found untagged sequence in validity range");
                validityRange.maxValidity = new ValidityDuration((ASN1Object) encodable);
            }
            if (map.containsKey(1)) {
                if (validityRange.maxValidity != null) {
                    ValidityRange.LOGGER.warning("Overwriting validity duration");
                }
                validityRange.maxValidity = new ValidityDuration((ASN1Object) map.get(1));
            }
            if (map.containsKey(2)) {
                validityRange.minAge = AsnValueReader.readInt(map.get(2));
            }
            if (map.containsKey(3)) {
                validityRange.maxAge = AsnValueReader.readInt(map.get(3));
            }
            set.add(validityRange);
        }
        return set;
    }

    /**
     * Returns date2 moved back by the duration of the first matching range. A range matches when
     * the whole years from date to that moved date lie within its age bounds. Returns null when
     * either date is null or no range matches. The ranges sit in a HashSet, so when several match,
     * iteration order decides which one wins.
     */
    public final Date findValidUntil(Date date, Date date2) {
        if (date != null && date2 != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            for (ValidityRange validityRange : (Set<ValidityRange>) this.validity) {
                ValidityDuration validityDuration = validityRange.maxValidity;
                int totalMonths = validityDuration != null ? validityDuration.totalMonths() : 0;
                // 1 = YEAR, 2 = MONTH, 5 = DAY_OF_MONTH
                Calendar shifted = Calendar.getInstance();
                shifted.setTime(date2);
                // Calendar rolls the year and clamps the day of month, e.g. 31 May 2021 minus 3
                // months gives 28 Feb 2021.
                shifted.add(2, -totalMonths);
                int years = shifted.get(1) - calendar.get(1);
                // One year is taken off when the anniversary of date has not been reached in the
                // shifted year. E.g. date 15 Jun 2000 and shifted 1 Mar 2020 give 20, then 19,
                // because June comes after March.
                if (calendar.get(2) > shifted.get(2) || (calendar.get(2) == shifted.get(2) && calendar.get(5) > shifted.get(5))) {
                    years--;
                }
                int minAge = validityRange.minAge;
                // A negative bound means no limit; both bounds are inclusive, so with minAge 18 an
                // age of exactly 18 matches.
                if (minAge < 0 || years >= minAge) {
                    int maxAge = validityRange.maxAge;
                    if (maxAge < 0 || years <= maxAge) {
                        return shifted.getTime();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DocumentVersion.class != obj.getClass()) {
            return false;
        }
        DocumentVersion other = (DocumentVersion) obj;
        // Compares every decoded field, the byte arrays by content through Arrays.equals.
        if (this.chipSupport != other.chipSupport || this.edlVersionNumber != other.edlVersionNumber) {
            return false;
        }
        String firstIssued = this.firstIssuedDate;
        if (firstIssued == null) {
            if (other.firstIssuedDate != null) {
                return false;
            }
        } else if (!firstIssued.equals(other.firstIssuedDate)) {
            return false;
        }
        String invalid = this.invalidDate;
        if (invalid == null) {
            if (other.invalidDate != null) {
                return false;
            }
        } else if (!invalid.equals(other.invalidDate)) {
            return false;
        }
        Boolean fallback = this.extendedLengthApduFallbackSupported;
        if (fallback == null) {
            if (other.extendedLengthApduFallbackSupported != null) {
                return false;
            }
        } else if (!fallback.equals(other.extendedLengthApduFallbackSupported)) {
            return false;
        }
        if (this.readLocation != other.readLocation) {
            return false;
        }
        Set set = this.validity;
        if (set == null) {
            if (other.validity != null) {
                return false;
            }
        } else if (!set.equals(other.validity)) {
            return false;
        }
        return this.accessControlLimitationIos == other.accessControlLimitationIos && this.accessControlLimitationAndroid == other.accessControlLimitationAndroid && this.accessControlSupport == other.accessControlSupport && Arrays.equals(this.nfcReadLocationBits, other.nfcReadLocationBits) && Arrays.equals(this.accessControlSupportBits, other.accessControlSupportBits);
    }

    @Override
    public final int hashCode() {
        // Folds the same fields equals compares with factor 31. The enum adds its ordinal, the int
        // codes add StringUtils.ordinal of their value, and an unset field adds 0.
        int result = 31 + (this.chipSupport == null ? 0 : this.chipSupport.ordinal());
        result = result * 31 + this.edlVersionNumber;
        String firstIssued = this.firstIssuedDate;
        result = result * 31 + (firstIssued == null ? 0 : firstIssued.hashCode());
        String invalid = this.invalidDate;
        result = result * 31 + (invalid == null ? 0 : invalid.hashCode());
        Boolean fallback = this.extendedLengthApduFallbackSupported;
        result = result * 31 + (fallback == null ? 0 : fallback.hashCode());
        result = result * 31 + (this.readLocation == 0 ? 0 : StringUtils.ordinal(this.readLocation));
        Set set = this.validity;
        result = result * 31 + (set == null ? 0 : set.hashCode());
        result = result * 31 + (this.accessControlLimitationIos == 0 ? 0 : StringUtils.ordinal(this.accessControlLimitationIos));
        result = result * 31 + (this.accessControlLimitationAndroid == 0 ? 0 : StringUtils.ordinal(this.accessControlLimitationAndroid));
        result = result * 31 + (this.accessControlSupport == 0 ? 0 : StringUtils.ordinal(this.accessControlSupport));
        byte[] nfcBits = this.nfcReadLocationBits;
        result = result * 31 + (nfcBits == null ? 0 : Arrays.hashCode(nfcBits));
        byte[] supportBits = this.accessControlSupportBits;
        return result * 31 + (supportBits == null ? 0 : Arrays.hashCode(supportBits));
    }

    @Override
    public final String toString() {
        String chipName;
        String locationName;
        String supportName;
        // Adding one to the ordinal puts the enum constants on cases 1 to 4 and leaves 0 for a
        // null chip support, which prints as "null".
        switch (this.chipSupport == null ? 0 : this.chipSupport.ordinal() + 1) {
            case 1:
                chipName = "SUPPORTED";
                break;
            case 2:
                chipName = "UNSUPPORTED";
                break;
            case 3:
                chipName = "NO_CHIP";
                break;
            case 4:
                chipName = "UNKNOWN";
                break;
            default:
                chipName = "null";
                break;
        }
        // readLocation holds the wire code, so 1 to 5 get names here and 0 (tag absent) prints as
        // "null".
        switch (this.readLocation) {
            case 1:
                locationName = "PASSPORT_FRONT_MIDDLE";
                break;
            case 2:
                locationName = "PASSPORT_FRONT_LOW";
                break;
            case 3:
                locationName = "PASSPORT_INNER_BACK_MIDDLE";
                break;
            case 4:
                locationName = "ID_MIDDLE";
                break;
            case 5:
                locationName = "DL_MIDDLE";
                break;
            default:
                locationName = "null";
                break;
        }
        // accessControlSupport holds the value chosen in the constructor; 1 to 16 get names, and 0
        // (tag absent) prints as "null".
        switch (this.accessControlSupport) {
            case 1:
                supportName = "NONE";
                break;
            case 2:
                supportName = "IOS_NATIVE_PACE";
                break;
            case 3:
                supportName = "IOS_READID_PACE";
                break;
            case 4:
                supportName = "IOS_READID_NATIVE_PACE";
                break;
            case 5:
                supportName = "PACE";
                break;
            case 6:
                supportName = "PACE_IOS_NATIVE_PACE";
                break;
            case 7:
                supportName = "PACE_IOS_READID_PACE";
                break;
            case 8:
                supportName = "PACE_IOS_READID_NATIVE_PACE";
                break;
            case 9:
                supportName = "BAC";
                break;
            case 10:
                supportName = "BAC_IOS_NATIVE_PACE";
                break;
            case 11:
                supportName = "BAC_IOS_READID_PACE";
                break;
            case 12:
                supportName = "BAC_IOS_READID_NATIVE_PACE";
                break;
            case 13:
                supportName = "BAC_PACE";
                break;
            case 14:
                supportName = "BAC_PACE_IOS_NATIVE_PACE";
                break;
            case 15:
                supportName = "BAC_PACE_IOS_READID_PACE";
                break;
            case 16:
                supportName = "BAC_PACE_IOS_READID_NATIVE_PACE";
                break;
            default:
                supportName = "null";
                break;
        }
        return "DocumentVersion [edlVersionNumber: " + this.edlVersionNumber + ", firstIssuedDate: " + this.firstIssuedDate + ", invalidDate: " + this.invalidDate + ", chipSupport: " + chipName + ", readLocation: " + locationName + ", isExtendedLengthAPDUFallbackSupported: " + this.extendedLengthApduFallbackSupported + ", validity: " + this.validity + ", accessControlLimitationIOS: " + bacPaceName(this.accessControlLimitationIos) + ", accessControlLimitationAndroid: " + bacPaceName(this.accessControlLimitationAndroid) + ", accessControlSupport: " + supportName + ", nfcReadLocationBits: " + Arrays.toString(this.nfcReadLocationBits) + ", accessControlSupportBits: " + Arrays.toString(this.accessControlSupportBits) + "]";
    }

    /** Access-control limitation codes 1 to 4; any other code throws NumberFormatException. */
    private static int bacPaceFromCode(int code) {
        if (code < 1 || code > 4) {
            throw new NumberFormatException("Invalid code " + code);
        }
        // The code itself is stored, so a field still at 0 can only mean the tag was absent.
        return code;
    }

    /** Codes 1 to 4 are NONE, NO_PACE, NO_BAC and UNKNOWN; 0 (unset) prints as "null". */
    private static String bacPaceName(int code) {
        switch (code) {
            case 1:
                return "NONE";
            case 2:
                return "NO_PACE";
            case 3:
                return "NO_BAC";
            case 4:
                return "UNKNOWN";
            default:
                return "null";
        }
    }
}
