/*
 * Stores int, float and String values under int keys in three parallel key/value array pairs, each
 * with a count of filled slots. Each add appends, so a repeated key gets a second entry rather
 * than replacing the first. Both arrays of a pair grow together by doubling when full.
 */
package bundle;

import java.util.Arrays;

import strings.StringUtils;

public final class TypedBundle {
    public int[] intKeys;
    public int[] intValues;
    public int intCount;
    public int[] floatKeys;
    public float[] floatValues;
    public int floatCount;
    public int[] stringKeys;
    public String[] stringValues;
    public int stringCount;

    /**
     * The value comes first and the key second, the reverse of addInt and addString. For example,
     * with capacity 4 and count 4, both arrays grow to 8, the pair lands at index 4 and the count
     * becomes 5.
     */
    public final void addFloat(float arg, int t) {
        int index = floatCount;
        // The arrays must start non-null with length at least 1, because doubling a zero-length
        // array leaves it empty and the store below would then throw.
        if (index >= floatKeys.length) {
            floatKeys = Arrays.copyOf(floatKeys, floatKeys.length * 2);
            floatValues = Arrays.copyOf(floatValues, floatValues.length * 2);
        }
        floatKeys[floatCount] = t;
        float[] value = floatValues;
        floatCount = index + 1;
        value[index] = arg;
    }

    /**
     * Same append as addFloat. With count 2 and capacity 2, both arrays grow to 4 and the pair is
     * written at index 2.
     */
    public final void addInt(int key, int value) {
        int index = intCount;
        if (index >= intKeys.length) {
            intKeys = Arrays.copyOf(intKeys, intKeys.length * 2);
            intValues = Arrays.copyOf(intValues, intValues.length * 2);
        }
        intKeys[intCount] = key;
        int[] value2 = intValues;
        intCount = index + 1;
        value2[index] = value;
    }

    public final void addString(int key, String str) {
        int index = stringCount;
        if (index >= stringKeys.length) {
            stringKeys = Arrays.copyOf(stringKeys, stringKeys.length * 2);
            stringValues = Arrays.copyOf(stringValues, stringValues.length * 2);
        }
        stringKeys[stringCount] = key;
        String[] value = stringValues;
        stringCount = index + 1;
        value[index] = str;
    }

    /**
     * Reports only the three counts, and the boolean count is always written as 0.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TypedBundle{mCountInt=");
        sb.append(intCount);
        sb.append(", mCountFloat=");
        sb.append(floatCount);
        sb.append(", mCountString=");
        return StringUtils.appendWithSuffix(sb, stringCount, ", mCountBoolean=0}");
    }
}
