/*
 * Static helpers that share no state: code-to-name lookups, int arithmetic, string and
 * StringBuilder concatenation, and small HashMap builders. Each method works alone, and none calls
 * another here. Unknown codes make fromCode and the switch-based lookups throw, while bacPaceName
 * returns text instead.
 */
package app.dispatch;

import analytics7.AnalyticsParameter;

import app.helpers.ReadFlowCollector;

import app.holder.DispatchHolder;

import app.support.ComponentEntryPoint;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.util.StringUtils;

public abstract class ConversionUtils {
    /**
     * Returns the first element of StringUtils.codes(4), in its order, that equals code. Elements
     * 1 to 4 map to themselves, any other element throws NullPointerException through throw null,
     * and no match throws NumberFormatException. For code 3 over codes 1,2,3,4 the result is 3.
     */
    public static int fromCode(int code) {
        for (int fromCode : StringUtils.codes(4)) {
            int mapped;
            if (fromCode == 1) {
                mapped = 1;
            } else if (fromCode == 2) {
                mapped = 2;
            } else if (fromCode == 3) {
                mapped = 3;
            } else if (fromCode == 4) {
                mapped = 4;
            } else {
                throw null;
            }
            if (mapped == code) {
                return fromCode;
            }
        }
        throw new NumberFormatException(kotlinx.coroutines.flow.e_2.d(code, "Invalid code "));
    }

    /**
     * Integer division truncates toward zero, and a divisor of 0 throws ArithmeticException; base
     * 7, addend 5, subtrahend 2 and divisor 3 give 10 / 3 = 3.
     */
    public static int calculateQuotient(int base, int addend, int subtrahend, int divisor) {
        return ((base + addend) - subtrahend) / divisor;
    }

    /**
     * The map update and the returned sum are unrelated; copied keys overwrite existing ones,
     * which keep their insertion position.
     */
    public static int mergeIntoMapAndAdd(AnalyticsParameter analyticsParameter, LinkedHashMap linkedHashMap, int first, int second) {
        linkedHashMap.putAll(analyticsParameter.entries());
        return first + second;
    }

    /**
     * A null map makes the HashMap copy constructor throw before the collector is built.
     */
    public static ReadFlowCollector createReadOnlyCollector(HashMap hashMap, int value) {
        Collections.unmodifiableMap(new HashMap(hashMap));
        return new ReadFlowCollector(value);
    }

    public static DispatchHolder createReadOnlyHolder(HashMap hashMap, int value) {
        Collections.unmodifiableMap(new HashMap(hashMap));
        return new DispatchHolder(value);
    }

    public static ComponentEntryPoint createReadOnlyEntryPoint(HashMap hashMap, int value) {
        Collections.unmodifiableMap(new HashMap(hashMap));
        return new ComponentEntryPoint(value);
    }

    /**
     * Consumes one element: an exhausted iterator throws NoSuchElementException and a null element
     * throws NullPointerException from getClass. Otherwise the exception is returned for the
     * caller to throw.
     */
    public static ClassCastException castFailure(Iterator it) {
        it.next().getClass();
        return new ClassCastException();
    }

    /**
     * The byte replaces any earlier value under the Short key; the returned Short is result boxed
     * and has no link to the map.
     */
    public static Short putBoxed(byte value, HashMap hashMap, Short key, short result) {
        hashMap.put(key, Byte.valueOf(value));
        return Short.valueOf(result);
    }

    /**
     * toHexString prints the unsigned 32-bit value in lowercase, so 255, -1 and ':' append
     * ff:ffffffff. The returned string is the builder's whole content, earlier text included.
     */
    public static String appendHexPair(int first, int second, String separator, StringBuilder builder) {
        builder.append(Integer.toHexString(first));
        builder.append(separator);
        builder.append(Integer.toHexString(second));
        return builder.toString();
    }

    public static String appendViewText(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(recyclerView.C());
        return builder.toString();
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Prefix 'size ', 3, 'x', 4 and suffix 'px' give size 3x4px; the builder is returned open for
     * more appends.
     */
    public static StringBuilder newDescriptionBuilder(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
    }

    /**
     * Each call returns a new mutable map holding exactly one entry.
     */
    public static HashMap mapClassToCollector(Class cls, ReadFlowCollector readFlowCollector) {
        HashMap hashMap = new HashMap();
        hashMap.put(cls, readFlowCollector);
        return hashMap;
    }

    public static HashMap mapClassToHolder(Class cls, DispatchHolder dispatchHolder) {
        HashMap hashMap = new HashMap();
        hashMap.put(cls, dispatchHolder);
        return hashMap;
    }

    public static HashMap mapClassToEntryPoint(Class cls, ComponentEntryPoint componentEntryPoint) {
        HashMap hashMap = new HashMap();
        hashMap.put(cls, componentEntryPoint);
        return hashMap;
    }

    /**
     * Equal keys leave a single entry holding secondValue.
     */
    public static void putTwoEntries(int firstValue, HashMap hashMap, String firstKey, int secondValue, String secondKey) {
        hashMap.put(firstKey, Integer.valueOf(firstValue));
        hashMap.put(secondKey, Integer.valueOf(secondValue));
    }

    /**
     * Any non-null value throws ClassCastException, whatever its type.
     */
    public static void requireNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void makeUnmodifiableCopy(HashMap hashMap) {
        Collections.unmodifiableMap(new HashMap(hashMap));
    }

    /**
     * Java's % keeps the dividend's sign: index 7, offset 2, shift 1 and modulus 4 give 6 % 4 = 2,
     * but index 1, offset 5, shift 2 and modulus 3 give -2. A modulus of 0 throws
     * ArithmeticException.
     */
    public static int wrapIndex(int index, int offset, int shift, int modulus) {
        return (((index - offset) + shift) % modulus) + 0;
    }

    /**
     * Only 1 to 9 are accepted; other values throw NullPointerException.
     */
    public static String alignmentName(int value) {
        switch (value) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }

    /**
     * Only 1 to 20 are accepted; others throw NullPointerException.
     */
    public static String typeCodeName(int value) {
        switch (value) {
            case 1:
                return "A";
            case 2:
                return "A1";
            case 3:
                return "A2";
            case 4:
                return "AM";
            case 5:
                return "B";
            case 6:
                return "B1";
            case 7:
                return "C";
            case 8:
                return "C1";
            case 9:
                return "D";
            case 10:
                return "D1";
            case 11:
                return "AE";
            case 12:
                return "A1E";
            case 13:
                return "BE";
            case 14:
                return "B1E";
            case 15:
                return "CE";
            case 16:
                return "C1E";
            case 17:
                return "DE";
            case 18:
                return "D1E";
            case 19:
                return "T";
            case 20:
                return "ALL";
            default:
                throw null;
        }
    }

    /**
     * Maps 1 to NONE, 2 to NO_PACE, 3 to NO_BAC and 4 to UNKNOWN. Any other value returns the
     * four-letter string null, not a null reference and not an exception.
     */
    public static String bacPaceName(int value) {
        if (value != 1) {
            if (value == 2) {
                return "NO_PACE";
            }
            if (value != 3) {
                return value != 4 ? "null" : "UNKNOWN";
            }
            return "NO_BAC";
        }
        return "NONE";
    }
}
