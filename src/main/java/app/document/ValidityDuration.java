/*
 * Reads a validity period from an ASN.1 sequence of tagged elements, with tag 1 as years and tag 2
 * as months, each 0 when absent. Ordering, equality and hashing all work on totalMonths, so 1 year
 * and 12 months count as the same duration.
 */
package app.document;

import app.helpers.AsnValueReader;

import java.util.HashMap;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

import strings.StringUtils;

public final class ValidityDuration implements Comparable {
    public final int years;
    public final int months;

    /**
     * Expects an ASN1Sequence; any other object type throws ClassCastException on the cast below.
     */
    public ValidityDuration(ASN1Object obj) {
        ASN1Sequence sequence = (ASN1Sequence)obj;
        HashMap elements = new HashMap(sequence.size());
        Iterator iterator = sequence.iterator();
        while(iterator.hasNext()) {
            Object next = iterator.next();
            ASN1Encodable element = (ASN1Encodable)next;
            // Every element must be tagged; anything else throws IllegalArgumentException naming
            // its class.
            if(!(element instanceof ASN1TaggedObject)) {
                Class elementClass = element.getClass();
                throw new IllegalArgumentException(("Unexpected element type in sequence " + elementClass.getCanonicalName()));
            }

            ASN1TaggedObject taggedObject = ASN1TaggedObject.getInstance(element);
            int tag = taggedObject.getTagNo();
            ASN1Object value = taggedObject.getBaseObject();
            // A repeated tag keeps its last value, and tags other than 1 and 2 are stored but
            // never read.
            elements.put(tag, value);
        }

        if(elements.containsKey(1)) {
            ASN1Encodable years_raw = (ASN1Encodable)elements.get(1);
            this.years = AsnValueReader.readInt(years_raw);
        }
        else {
            this.years = 0;
        }


        if(elements.containsKey(2)) {
            ASN1Encodable months_raw = (ASN1Encodable)elements.get(2);
            this.months = AsnValueReader.readInt(months_raw);
        }
        else {
            this.months = 0;
        }
    }
    public final int totalMonths() {
        // For example, years 2 and months 3 give 27.
        return 12 * this.years + this.months;
    }

    @Override
    public final int compareTo(Object o) {
        ValidityDuration otherDuration = (ValidityDuration)o;
        // Casts without checking, so comparing to another type throws ClassCastException; the
        // result is always -1, 0 or 1.
        return this.totalMonths() < otherDuration.totalMonths() ? -1 : (this.totalMonths() > otherDuration.totalMonths() ? 1 : 0);
    }


    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        Class otherClass = obj.getClass();
        // Requires the exact class, so any other type is unequal.
        if(ValidityDuration.class != otherClass) {
            return false;
        }

        ValidityDuration other = (ValidityDuration)obj;
        return this.totalMonths() == other.totalMonths();
    }

    @Override
    public final int hashCode() {
        // Hashes total months, like equals, so 1 year and 12 months hash alike.
        return 31 + this.totalMonths();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ValidityDuration [years: ");
        StringBuilder prefix = builder.append(this.years).append(", months: ");
        return StringUtils.appendWithSuffix(prefix, this.months, "]");
    }


}
