/*
 * Mutable value holding a minimum age, a maximum age and an optional maximum validity, with
 * equality and hashing over all three fields.
 */
package app.document;

import java.util.logging.Logger;

import strings.StringUtils;

public final class ValidityRange {

    public static final Logger LOGGER = Logger.getLogger("nl.galtatia.docmetadata");
    /**
     * The fields are public and mutable, so changing one after storing the object in a hash set
     * changes its hash.
     */
    public int maxAge;
    public int minAge;
    public ValidityDuration maxValidity;

    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        Class otherClass = obj.getClass();
        if(ValidityRange.class != otherClass) {
            return false;
        }
        ValidityRange other = (ValidityRange)obj;
        if(this.maxAge != other.maxAge) {
            return false;
        }
        if(this.minAge != other.minAge) {
            return false;
        }
        if(this.maxValidity == null) {
            if(other.maxValidity != null) {
                return false;
            }
        }
        else if(!this.maxValidity.equals(other.maxValidity)) {
            // Validity is compared through ValidityDuration.equals, so 1 year and 12 months count
            // as equal.
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int maxAge = this.maxAge;
        int minAge = this.minAge;
        ValidityDuration duration = this.maxValidity;
        int durationHash = duration == null ? 0 : this.maxValidity.hashCode();
        // For maxAge 70, minAge 0 and no validity: (70 + 31) * 31 = 3131, plus 0, times 31 =
        // 97061.
        int hash = ((maxAge + 31) * 31 + minAge) * 31;
        return durationHash + hash;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("ValidityRange [maxValidity: ");
        StringBuilder prefix = builder.append(this.maxValidity).append(", minAge: ").append(this.minAge).append(", maxAge: ");
        int maxAge = this.maxAge;
        return StringUtils.appendWithSuffix(prefix, maxAge, "]");
    }

}
